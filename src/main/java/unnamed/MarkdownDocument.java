package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A Markdown file being built: YAML front matter and a body.
 */
public class MarkdownDocument {

    private final Map<String, Object> frontMatter = new LinkedHashMap<>();
    private final StringBuilder body = new StringBuilder();

    public void put(String key, Object value) {
        frontMatter.put(key, value);
    }

    /**
     * The front-matter list under key, created empty when missing.
     */
    @SuppressWarnings("unchecked")
    public List<String> list(String key) {
        return (List<String>) frontMatter.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    /**
     * Appends a block of Markdown, separated from the next by a blank line.
     */
    public void append(String markdown) {
        body.append(markdown.stripTrailing()).append("\n\n");
    }

    public String toMarkdown() {
        StringBuilder out = new StringBuilder("---\n");
        frontMatter.forEach((key, value) -> {
            if (value instanceof List<?> list) {
                out.append(key).append(":\n");
                list.forEach(v -> out.append("  - ").append(yamlString(v)).append('\n'));
            } else if (value != null) {
                out.append(key).append(": ").append(yamlString(value)).append('\n');
            }
        });
        return out.append("---\n\n").append(body).toString();
    }

    private static String yamlString(Object value) {
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }

    /**
     * The text as a Markdown block quote.
     */
    public static String blockquote(String text) {
        return text.stripTrailing().lines().map(line -> line.isEmpty() ? ">" : "> " + line).collect(Collectors.joining("\n"));
    }

    /**
     * The text as a fenced code block, its fence longer than any run of backticks inside.
     */
    public static String fence(String text, String language) {
        String ticks = "```";
        while (text.contains(ticks)) {
            ticks += "`";
        }
        return ticks + (language == null ? "" : language) + "\n" + text.stripTrailing() + "\n" + ticks;
    }
}
