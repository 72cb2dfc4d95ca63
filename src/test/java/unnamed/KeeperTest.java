/*
 * Builds exports from hand-made mapping nodes, runs Keeper.keep with a ChatKeeperContext pointing
 * at the zip and an out folder, and reads back the Markdown. It checks the front matter, custom
 * instructions, attachments, images, code, execution output, quotes and plain text. A hidden
 * system message must be left out, and referenced files must be copied under assets. One
 * conversation that fails is reported on standard error while the others are still written, and
 * Keeper.fileName must give safe, unique names within a byte limit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The keep routine: an export in, one Markdown file per conversation out.
 */
class KeeperTest {

    @TempDir
    Path dir;

    /**
     * The node id doubles as the message id. author, content and metadata are inserted as raw
     * JSON, while recipient is wrapped in quotes.
     */
    static String node(String id, String parent, String author, String recipient, String content, String metadata) {
        return "\"%s\":{\"id\":\"%s\",\"parent\":\"%s\",\"message\":{\"id\":\"%s\",\"author\":%s,\"recipient\":\"%s\",\"content\":%s,\"metadata\":%s}}"
                .formatted(id, id, parent, id, author, recipient, content, metadata);
    }

    /**
     * current_node is the key of the last node. The substring runs from index 1 to the next quote,
     * so a node starting "m8": gives m8. nodes must be non-empty, and each must start with a
     * quoted key, as node produces.
     */
    static String conversation(String id, String title, List<String> nodes) {
        String last = nodes.get(nodes.size() - 1);
        return "{\"id\":\"%s\",\"title\":\"%s\",\"create_time\":1700000000,\"current_node\":\"%s\",\"mapping\":{%s}}"
                .formatted(id, title, last.substring(1, last.indexOf('"', 1)), String.join(",", nodes));
    }

    static final String USER = "{\"role\":\"user\"}";
    static final String CHATGPT = "{\"role\":\"assistant\"}";
    /**
     * Metadata that marks a message as hidden from the conversation; it is set on both the system
     * prompt and the custom-instructions message.
     */
    static final String HIDDEN = "{\"is_visually_hidden_from_conversation\":true}";

    /**
     * The text is not escaped, so it must not contain quotes or backslashes.
     */
    static String text(String text) {
        return "{\"content_type\":\"text\",\"parts\":[\"%s\"]}".formatted(text);
    }

    /**
     * The zip is written into the test folder and the output goes to dir/out; the context is
     * returned so tests can inspect it.
     */
    ChatKeeperContext keep(Map<String, String> files) throws Exception {
        ChatKeeperContext ctx = new ChatKeeperContext();
        ctx.setExportPath(TestExports.zip(dir, files));
        ctx.setOutputPath(dir.resolve("out"));
        Keeper.keep(ctx);
        return ctx;
    }

    @Test
    void keepsEveryKindOfMessageAsMarkdownWithItsFiles() throws Exception {
        // Eight messages chained from root: a hidden system prompt, hidden custom instructions,
        // then user text with an attachment, an image plus text, code sent to python, its output,
        // a quote and an answer.
        String everything = conversation("c1", "Everything", List.of(
                node("m1", "root", "{\"role\":\"system\"}", "all", text("SECRET SYSTEM PROMPT"), HIDDEN),
                node("m2", "m1", USER, "all", "{\"content_type\":\"user_editable_context\",\"user_profile\":\"I garden.\",\"user_instructions\":\"Answer briefly.\"}", HIDDEN),
                node("m3", "m2", USER, "all", text("What is in this file?"), "{\"attachments\":[{\"id\":\"file-Doc1\",\"name\":\"notes.txt\"}]}"),
                node("m4", "m3", USER, "all", "{\"content_type\":\"multimodal_text\",\"parts\":[{\"content_type\":\"image_asset_pointer\",\"asset_pointer\":\"file-service://file-Img1\"},\"And this picture?\"]}", "{}"),
                node("m5", "m4", CHATGPT, "python", "{\"content_type\":\"code\",\"language\":\"python\",\"text\":\"    print(1+1)\"}", "{}"),
                node("m6", "m5", "{\"role\":\"tool\",\"name\":\"python\"}", "all", "{\"content_type\":\"execution_output\",\"text\":\"    2\"}", "{}"),
                node("m7", "m6", CHATGPT, "all", "{\"content_type\":\"tether_quote\",\"url\":\"https://example.com/a\",\"title\":\"A page\",\"text\":\"Quoted words\"}", "{}"),
                node("m8", "m7", CHATGPT, "all", text("The answer is **2**."), "{}")));
        // The zip entries named after the attachment and image ids are the files copied into
        // assets. The second conversation's text starts with four spaces, which must survive after
        // its heading.
        keep(Map.of("conversations.json", "[" + everything + "," + TestExports.conversation("c2", "Second", "user", "    hi") + "]",
                "file-Img1-photo.png", "png", "file-Doc1-notes.txt", "notes"));

        Path out = dir.resolve("out");
        String md = Files.readString(out.resolve("Everything.md"));
        // create_time 1700000000 is whole epoch seconds, written as a quoted UTC ISO-8601 instant.
        assertTrue(md.startsWith("---\ntitle: \"Everything\"\ncreated: \"2023-11-14T22:13:20Z\"\n"), md);
        // The custom instructions are the first thing under the title: the profile and the
        // instructions each become their own blockquote under a User heading.
        assertTrue(md.contains("conversation_id: \"c1\"\nurl: \"https://chatgpt.com/c/c1\"\n---\n\n# Everything\n\n### User\n\n*Custom instructions:*\n\n> I garden.\n\n> Answer briefly."), md);
        // The hidden system message leaves no trace in the file.
        assertFalse(md.contains("SECRET"), md);
        // Links use an angle-bracket destination pointing into assets, followed by the message
        // text.
        assertTrue(md.contains("*Attachments:*\n\n- [notes.txt](<assets/file-Doc1-notes.txt>)\n\nWhat is in this file?"), md);
        // The code message becomes a fence tagged python. The tool message is headed by the tool's
        // name, and its output is quoted after "> " with its four leading spaces kept.
        assertTrue(md.contains("![image](<assets/file-Img1-photo.png>)\n\nAnd this picture?\n\n### ChatGPT\n\n```python\n    print(1+1)\n```\n\n### python\n\n*execution output:*\n\n>     2"), md);
        // A quote ends with an em-dash line linking its title to its url.
        assertTrue(md.contains("### ChatGPT\n\n> Quoted words\n>\n> — [A page](<https://example.com/a>)\n\n### ChatGPT\n\nThe answer is **2**."), md);
        // The asset files are copied byte for byte.
        assertEquals("png", Files.readString(out.resolve("assets/file-Img1-photo.png")));
        assertEquals("notes", Files.readString(out.resolve("assets/file-Doc1-notes.txt")));
        assertTrue(Files.readString(out.resolve("Second.md")).contains("### User\n\n    hi"));
    }

    @Test
    void aConversationThatFailsIsReportedAndTheOthersAreKept() throws Exception {
        // A single tool message with code content, which no renderer accepts, so the whole
        // conversation fails.
        String broken = conversation("bad", "Broken", List.of(
                node("x1", "root", "{\"role\":\"tool\"}", "all", "{\"content_type\":\"code\",\"text\":\"?\"}", "{}")));
        // System.err is captured and restored in finally, so the error line can be checked without
        // leaking the redirect.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            keep(Map.of("conversations.json", "[" + broken + "," + TestExports.conversation("c2", "Fine", "user", "hi") + "]"));
        } finally {
            System.setErr(err);
        }
        // Only the good conversation's file exists; a failed one leaves nothing in the folder.
        assertEquals(List.of("Fine.md"), Files.list(dir.resolve("out")).map(p -> p.getFileName().toString()).toList());
        // The report names the title and the failing message's id, followed by the renderer
        // chain's exception message.
        assertEquals("Error keeping \"Broken\" (message x1): no renderers were run!" + System.lineSeparator(), captured.toString());
        // Any reported conversation error makes finish exit with code 1.
        assertEquals(1, assertThrows(ErrorReporter.ExitException.class, ErrorReporter::finish).exitCode());
    }

    @Test
    void fileNamesAreSafeAndUnique() {
        // The set is shared across calls, so each name taken here can make a later one collide.
        Set<String> names = new HashSet<>();
        // Each of / : ? becomes _, and the trailing ". " is removed.
        assertEquals("a_b_c_d.md", Keeper.fileName("a/b:c?d. ", names));
        // This maps to A_B_C_D, which differs from the name taken above only in case, so it still
        // collides and gets " (2)".
        assertEquals("A_B_C_D (2).md", Keeper.fileName("A\\B*C|D", names));
        // A reserved device name such as CON is prefixed with an underscore.
        assertEquals("_CON.md", Keeper.fileName("CON", names));
        // An empty title becomes "_".
        assertEquals("_.md", Keeper.fileName("", names));
        // The emoji is a surrogate pair. It is dropped whole rather than split, leaving the 99
        // a's.
        assertEquals("a".repeat(99) + ".md", Keeper.fileName("a".repeat(99) + "\uD83D\uDE97", names));
        // 100 characters of three UTF-8 bytes each make 300 bytes, so the name, with .md, must be
        // cut to 255 bytes or fewer.
        assertTrue(Keeper.fileName("\u5173".repeat(100), names).getBytes(StandardCharsets.UTF_8).length <= 255);
    }
}
