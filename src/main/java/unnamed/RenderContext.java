package unnamed;

import com.martiansoftware.openai.chatgpt.types.Author;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.function.Function;

/**
 * Where one conversation is rendered: its document, its log, and the export's files.
 */
public class RenderContext {

    private final MarkdownDocument document = new MarkdownDocument();
    private final Function<String, String> assets;
    private String startedMessageId;

    /**
     * @param assets gives the link to the copy of an export file, by file id or asset pointer,
     *               or null when the export does not hold it
     */
    public RenderContext(Function<String, String> assets) {
        this.assets = assets;
    }

    public MarkdownDocument document() {
        return document;
    }

    public LogBuilder logBuilder() {
        return new LogBuilder();
    }

    /**
     * The link to the copy of an export file, or null when the export does not hold it.
     */
    public String assetLink(String idOrPointer) {
        return assets.apply(idOrPointer);
    }

    /**
     * Appends Markdown for a message, below a line naming its author the first time.
     */
    public void write(Message m, String markdown) {
        if (!m.id().equals(startedMessageId)) {
            startedMessageId = m.id();
            document.append("### " + authorName(m.author()));
        }
        document.append(markdown);
    }

    private static String authorName(Author author) {
        if (author.isUser()) {
            return "User";
        } else if (author.isAssistant()) {
            return "ChatGPT";
        } else if (author.isTool() && author.rawName() != null) {
            return author.rawName();
        }
        return author.isTool() ? "Tool" : "System";
    }

    /**
     * Builds one line for the Diagnostics output.
     */
    public static class LogBuilder {

        private String prefix = "";
        private String message = "";

        public LogBuilder prefix(String format, Object... args) {
            prefix = format.formatted(args);
            return this;
        }

        public LogBuilder message(String format, Object... args) {
            message = format.formatted(args);
            return this;
        }

        public void write() {
            Diagnostics.output().println(prefix + message);
        }
    }
}
