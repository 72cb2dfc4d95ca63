package unnamed;

import java.nio.file.NoSuchFileException;

/**
 * Reports errors to the user and remembers the exit code that the program should end with.
 */
public class ErrorReporter {

    private static volatile int exitCode = 0;

    /**
     * Prints a short message for the error (its stack trace too while diagnostics are on) and
     * keeps the exit code.
     *
     * @param t the error
     * @param context what was being done, or null
     * @param code the exit code the program should end with
     */
    public static void report(Throwable t, String context, int code) {
        String message = t.getMessage() == null ? t.toString() : t.getMessage();
        if (t instanceof NoSuchFileException) {
            message = "no such file: " + message;
        }
        System.err.println((context == null ? "Error: " + message : "Error %s: %s".formatted(context, message)) + traced());
        if (Diagnostics.isEnabled()) {
            t.printStackTrace();
        }
        exitCode = code;
    }

    /**
     * Notes a failed integrity check; whoever made it goes on.
     */
    public static void report(String source) {
        Log.debug("integrity check failed in " + source + traced());
    }

    /**
     * Names the message being rendered, if any.
     */
    private static String traced() {
        String id = RenderSettings.currentMessageId();
        return id == null ? "" : " (while rendering message %s)".formatted(id);
    }

    /**
     * Ends the run with the kept exit code when an error was reported, and forgets it.
     */
    public static void finish() {
        int code = exitCode;
        exitCode = 0;
        if (code != 0) {
            throw new ExitException(code);
        }
    }

    /**
     * Carries the exit code that the program should end with.
     */
    public static class ExitException extends RuntimeException {

        private final int exitCode;

        public ExitException(int exitCode) {
            super("exit " + exitCode);
            this.exitCode = exitCode;
        }

        public int exitCode() {
            return exitCode;
        }
    }
}
