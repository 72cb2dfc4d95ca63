package unnamed;

/**
 * Switches for rendering diagnostics, and the trace of the message being rendered.
 */
public class RenderSettings {

    /**
     * Records each message's renderer in the document's front matter.
     */
    public static volatile boolean traceRenderers = false;

    /**
     * Logs each message's renderer to the Diagnostics output.
     */
    public static volatile boolean logRenderers = false;

    private static final ThreadLocal<String> currentMessage = new ThreadLocal<>();

    /**
     * The id of the message being rendered on this thread, or null.
     */
    public static String currentMessageId() {
        return currentMessage.get();
    }

    /**
     * Names the message being rendered on this thread until it is closed.
     */
    public static class RenderTrace implements AutoCloseable {

        private final String previous = currentMessage.get();

        public RenderTrace(String messageId) {
            currentMessage.set(messageId);
        }

        @Override
        public void close() {
            currentMessage.set(previous);
        }
    }
}
