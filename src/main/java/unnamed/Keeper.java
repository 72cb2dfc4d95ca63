package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/**
 * The keep routine, shared by the keep command and the window: writes each conversation of the
 * context's export as a Markdown file into its output folder, with the files that messages use.
 */
public class Keeper {

    /**
     * Reads the context's export and writes one Markdown file per conversation into its output
     * folder, printing its progress to System.out. A conversation that fails is reported through
     * ErrorReporter and the others are still written.
     *
     * @return how many conversations were kept
     */
    public static int keep(ChatKeeperContext ctx) throws IOException {
        Path out = ctx.outputPath();
        Files.createDirectories(out);
        int kept = 0;
        try (ExportReader export = ExportReader.open(ctx.exportPath(), true)) {
            System.out.printf("Read %d conversations from %s%n", export.conversations().size(), ctx.exportPath());
            RendererChain chain = new RendererChain();
            Set<String> names = new HashSet<>();
            for (Conversation c : export.conversations()) {
                chain.reset();
                RenderContext renderCtx = new RenderContext(pointer -> copyAsset(export, out, pointer));
                MarkdownDocument doc = renderCtx.document();
                String title = c.title() == null || c.title().isBlank() ? "Untitled" : c.title();
                doc.put("title", title);
                doc.put("created", c.createTime());
                doc.put("updated", c.updateTime());
                doc.put("conversation_id", c.id());
                doc.put("url", "https://chatgpt.com/c/" + c.id());
                doc.append("# " + title);
                Message current = null;
                try {
                    for (Message m : c.messages()) {
                        current = m;
                        chain.render(renderCtx, m, c, ctx);
                    }
                    Files.writeString(out.resolve(fileName(title, names)), doc.toMarkdown());
                    kept++;
                } catch (IOException | RuntimeException e) {
                    ErrorReporter.report(e, "keeping \"%s\" (message %s)".formatted(title, current == null ? "-" : current.id()), 1);
                }
            }
        }
        System.out.printf("Kept %d conversations in %s%n", kept, out);
        return kept;
    }

    /**
     * Copies an export file beside the Markdown, once, and gives its link; null when the export
     * does not hold it.
     */
    private static String copyAsset(ExportReader export, Path out, String idOrPointer) {
        Path source = export.asset(idOrPointer);
        if (source == null) {
            return null;
        }
        String name = source.getFileName().toString();
        Path target = out.resolve("assets").resolve(name);
        try {
            if (!Files.exists(target)) {
                Files.createDirectories(target.getParent());
                Files.copy(source, target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "assets/" + name;
    }

    /**
     * A file name from the title, safe on Windows, macOS and Linux, and unique among names (which
     * it joins), whatever their case.
     */
    static String fileName(String title, Set<String> names) {
        String base = title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").strip().replaceAll("[. ]+$", "");
        // at most 100 characters and 240 bytes, so " (n).md" still fits the 255 that file systems
        // take, cut between whole characters
        while (base.length() > 100 || base.getBytes(StandardCharsets.UTF_8).length > 240) {
            base = base.substring(0, base.offsetByCodePoints(base.length(), -1));
        }
        if (base.isEmpty() || base.matches("(?i)(con|prn|aux|nul|com\\d|lpt\\d)(\\..*)?")) {
            base = "_" + base;
        }
        String name = base + ".md";
        for (int i = 2; !names.add(name.toLowerCase()); i++) {
            name = "%s (%d).md".formatted(base, i);
        }
        return name;
    }
}
