package unnamed;

/**
 * Debug logging to the Diagnostics output, written only while diagnostics are on.
 */
public class Log {

    public static boolean isEnabled() {
        return Diagnostics.isEnabled();
    }

    public static void debug(String message) {
        if (isEnabled()) {
            Diagnostics.output().println(message);
        }
    }
}
