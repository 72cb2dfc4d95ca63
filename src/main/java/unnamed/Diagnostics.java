package unnamed;

import java.io.PrintStream;

/**
 * Switches diagnostic output on or off and says where it goes.
 */
public class Diagnostics {

    private static volatile boolean enabled = false;
    private static volatile PrintStream output = System.out;

    /**
     * Turns diagnostics on or off, the renderer trace and log with them.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        RenderSettings.traceRenderers = value;
        RenderSettings.logRenderers = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setOutput(PrintStream out) {
        output = out;
    }

    public static PrintStream output() {
        return output;
    }
}
