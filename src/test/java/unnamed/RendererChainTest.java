/*
 * Builds single messages from JSON through Moshi into Message and renders each with a new
 * RendererChain. The RenderContext resolves no pointers, with an empty Conversation and a fresh
 * ChatKeeperContext. With Diagnostics on, the renderers used are listed in front matter and traced
 * to the diagnostic output; with it off, neither appears. A message that no renderer handles
 * throws IllegalStateException. Diagnostics is static state, so diagnosticsOff resets it after
 * every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;
import com.squareup.moshi.Moshi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The chain's rules: which renderer gets a message, and what diagnostics show of it.
 */
class RendererChainTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /**
     * The enabled flag and the output stream are static, and without this reset they would carry
     * over into other test classes.
     */
    @AfterEach
    void diagnosticsOff() {
        Diagnostics.setEnabled(false);
        Diagnostics.setOutput(System.out);
    }

    @SuppressWarnings("unchecked")
    static Message message(String json) throws Exception {
        // Moshi's Object adapter turns a JSON object into a Map, which Message wraps; hence the
        // unchecked cast.
        return new Message((Map<String, Object>) new Moshi.Builder().build().adapter(Object.class).fromJson(json));
    }

    RenderContext render(String json) throws Exception {
        // The resolver returns null for every pointer, so no asset is ever found.
        RenderContext ctx = new RenderContext(pointer -> null);
        new RendererChain().render(ctx, message(json), new Conversation(Map.of()), new ChatKeeperContext());
        return ctx;
    }

    @Test
    void firstHandledWinsAndTheGoOnOutcomeLetsTheNextRendererWrite() throws Exception {
        Diagnostics.setEnabled(true);
        Diagnostics.setOutput(new PrintStream(log, true));
        String quote = render("{\"id\":\"q\",\"author\":{\"role\":\"assistant\"},\"content\":{\"content_type\":\"tether_quote\",\"text\":\"Q\"}}")
                .document().toMarkdown();
        // Only TetherQuoteRenderer is recorded, and no "tether quote:" label appears, so no later
        // renderer wrote for this message.
        assertTrue(quote.contains("chatkeeper_renderers:\n  - \"TetherQuoteRenderer\"\n---"), quote);
        assertFalse(quote.contains("tether quote:"), quote);

        MarkdownDocument attached = render("{\"id\":\"a\",\"author\":{\"role\":\"user\"},\"content\":{\"content_type\":\"text\",\"parts\":[\"See file\"]},"
                + "\"metadata\":{\"attachments\":[{\"id\":\"file-X\",\"name\":\"x.pdf\"}]}}").document();
        // The attachment list and the text are both written, yet only PlainTextRenderer is
        // recorded as used.
        assertEquals(List.of("PlainTextRenderer"), attached.list("chatkeeper_renderers"));
        assertTrue(attached.toMarkdown().endsWith("- x.pdf (not in the export)\n\nSee file\n\n"));
        // Each message's renderer is traced as a line naming the renderer and the message id.
        assertTrue(log.toString().contains("[trace] used PlainTextRenderer for message a."), log.toString());
    }

    @Test
    void withDiagnosticsOffNothingIsTraced() throws Exception {
        Diagnostics.setOutput(new PrintStream(log, true));
        String md = render("{\"id\":\"t\",\"author\":{\"role\":\"user\"},\"content\":{\"content_type\":\"text\",\"parts\":[\"hi\"]}}")
                .document().toMarkdown();
        // Rendering itself is unchanged, but no renderer list goes into the front matter.
        assertFalse(md.contains("chatkeeper_renderers"), md);
        // The output was redirected, yet nothing was written to it.
        assertEquals("", log.toString());
    }

    @Test
    void aMessageThatNoRendererHandlesFails() {
        // A tool message with code content matches no renderer, so the chain throws instead of
        // writing nothing.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> render("{\"id\":\"c\",\"author\":{\"role\":\"tool\"},\"content\":{\"content_type\":\"code\",\"text\":\"x\"}}"));
        assertEquals("no renderers were run!", e.getMessage());
    }
}
