package unnamed;

/**
 * Records in a document's front matter what was used to render it.
 */
public class TraceLog {

    /**
     * Adds value to the front-matter list key, once.
     */
    public static void record(MarkdownDocument document, String key, String value) {
        if (!document.list(key).contains(value)) {
            document.list(key).add(value);
        }
    }
}
