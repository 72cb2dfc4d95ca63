package unnamed;

/**
 * Debug logging to the Diagnostics output, written only while diagnostics are on.
 */
public class Log {

    public static void debug(String message) {
        if (Diagnostics.isEnabled()) {
            Diagnostics.output().println(message);
        }
    }
}
