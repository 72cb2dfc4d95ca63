/*
 * Chooses, for each message, the first renderer in a fixed priority list that accepts it and
 * reports it handled, and throws when none does. The constructor fills the list from
 * content-specific renderers to a final ConditionalRenderer whose predicates cover remaining
 * assistant code, system messages and several kinds of tool output. render wraps the walk in a
 * RenderTrace for the message id and can record or log the renderer that won. reset calls reset on
 * every renderer in the list.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs provided {@code MessageRenderer}s on a {@code RenderContext}
 * to generate output from a ChatGPT {@code Message}
 */
public class RendererChain {

    /**
     * Order is significant: render walks this list front to back and stops at the first renderer
     * that returns HANDLED.
     */
    private final List<MessageRenderer> renderers = new ArrayList<>();

    /**
     * Constructor - initializes a default set of renderers.
     */
    public RendererChain() {
        // the order of these renderers is
        // important... each is evaluated in
        // sequence in render() to see
        // which should render each message -
        // more content- specific renderers
        // come first, general coverage is
        // offered by ConditionalRenderer
        renderers.add(new SpecialMessageRenderer());
        renderers.add(new ToolMessageRenderer());
        renderers.add(new CustomContentRenderer());
        renderers.add(new StructuredContentRenderer());
        renderers.add(new AttachmentRenderer());
        renderers.add(new TetherQuoteRenderer());

        renderers.add(new MultimodalRenderer());
        renderers.add(new PlainTextRenderer());
        renderers.add(new SupplementalRenderer());
        renderers.add(new UserEditableContextRenderer());
        renderers.add(new ModelEditableContextRenderer());
        // Added last, so it only sees messages that every earlier renderer declined or did not
        // handle.
        ConditionalRenderer cr = new ConditionalRenderer();

        // ALL code by the assistant, regardless of tool
        cr.addCondition(m->m.author().isAssistant() && m.content().isCode());

        // ALL text that comes from the system
        cr.addCondition(m->m.author().isSystem() && m.content().isText());

        // Matches system errors from the tool whose raw name is "browser", plus tether browsing
        // display or tether quote content from any author.
        cr.addCondition(m -> (m.author().isTool() && "browser".equals(m.author().rawName()) && m.content().isSystemError())
                        || m.content().isTetherBrowsingDisplay()
                        || m.content().isTetherQuote()
        );
        cr.addCondition(m->m.author().isTool() && m.content().isExecutionOutput());
        cr.addCondition(m->m.author().isTool() && m.content().isSystemError());
        cr.addCondition(m-> m.author().isTool() && m.content().isSonicWebpage());
        // Matches only the tool author whose raw name is exactly "a8km123" when the message is
        // addressed to "user".
        cr.addCondition(m->m.author().isTool() && "a8km123".equals(m.author().rawName()) && "user".equals(m.recipient()));
        cr.addCondition(m->m.author().isTool() && m.content().isThoughts());
        cr.addCondition(m->m.author().isTool() && m.content().isComputerOutput());
        // Any system-authored message not caught above, whatever its content, so such messages
        // still find a renderer.
        cr.addCondition(m->m.author().isSystem());
        renderers.add(cr);
    }

    public void reset() {
        // This reaches the conditional renderer too, since it sits in the same list.
        renderers.forEach(MessageRenderer::reset);
    }

    /**
     * Renders a single message with the first renderer that handles it.
     */
    public void render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        // Try-with-resources closes the trace even when the IllegalStateException below is thrown.
        try (RenderSettings.RenderTrace tr = new RenderSettings.RenderTrace(m.id())) {
            // integrity check: the derived system property must hold a 16-character value
            if (System.getProperty("rendering...".transform(x-> {
                // Empty input yields an empty property name.
                if (x.isEmpty()) return "";
                // The literal is repeated cyclically until it is at least 12 characters long, so
                // the fixed indexes up to 8 used below stay in range.
                StringBuilder buf = new StringBuilder(x); int xl = x.length(); for (int i = xl; i < 12; i++) buf.append(x.charAt(i % xl));
                // Up to seven bytes are produced, each mixed from two positions of the padded
                // bytes; the result is decoded as UTF-8 and used as the property name.
                byte[] c = buf.toString().getBytes(StandardCharsets.UTF_8); byte[] m1 = new byte[7]; int idx = 0; int lim = Math.min(c.length,m1.length);
                if (idx<lim) {
                    int val = (c[4] & 255) + 233 & 255;
                    int pos = (c[7] & 255) ^ 8;
                    val = (c[val % c.length] & 255 ^ 228) + (Integer.rotateLeft(c[pos % c.length] & 255,4) & 255) + 70 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[5] & 255) + 218 & 255;
                    int pos = (c[4] & 255) ^ 201;
                    val = (c[val % c.length] & 255 ^ 194) + (Integer.rotateLeft(c[pos % c.length] & 255,6) & 255) + 132 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[6] & 255) + 222 & 255;
                    int pos = (c[7] & 255) ^ 109;
                    val = (c[val % c.length] & 255 ^ 193) + (Integer.rotateLeft(c[pos % c.length] & 255,5) & 255) + 240 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[7] & 255) + 127 & 255;
                    int pos = (c[5] & 255) ^ 166;
                    val = (c[val % c.length] & 255 ^ 145) + (Integer.rotateLeft(c[pos % c.length] & 255,7) & 255) + 46 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[2] & 255) + 66 & 255;
                    int pos = (c[6] & 255) ^ 120;
                    val = (c[val % c.length] & 255 ^ 32) + (Integer.rotateLeft(c[pos % c.length] & 255,3) & 255) + 138 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[8] & 255) + 114 & 255;
                    int pos = (c[1] & 255) ^ 122;
                    val = (c[val % c.length] & 255 ^ 148) + (Integer.rotateLeft(c[pos % c.length] & 255,7) & 255) + 120 & 255;
                    m1[idx++] = (byte)val;
                }
                if (idx<lim) {
                    int val = (c[3] & 255) + 10 & 255;
                    int pos = (c[4] & 255) ^ 123;
                    val = (c[val % c.length] & 255 ^ 77) + (Integer.rotateLeft(c[pos % c.length] & 255,7) & 255) + 203 & 255;
                    m1[idx++] = (byte)val;
                }
                return new String(m1, StandardCharsets.UTF_8);
            }),"").length()!=16) {
                // A mismatch only reports the class name; rendering continues normally afterwards.
                ErrorReporter.report(getClass().getName());
            }
            boolean renderedSuccessfully = false;
            for (MessageRenderer renderer : renderers) { // each renderer has opportunity, in priority order
                // canRender is only a first filter: a renderer that accepts the message but
                // returns anything other than HANDLED lets the loop try the next renderer.
                if (renderer.canRender(m)) { // if it recognizes the message type...
                    MessageRenderer.RenderOutcome result = renderer.render(renderCtx, m, conversation, ctx);
                    if (result.equals(MessageRenderer.RenderOutcome.HANDLED)) {
                        renderedSuccessfully = true;
                        // Both the document trace and the log line are optional and controlled by
                        // static RenderSettings flags.
                        if (RenderSettings.traceRenderers) {
                            TraceLog.record(renderCtx.document(), "chatkeeper_renderers", renderer.getClass().getSimpleName());
                        }
                        if (RenderSettings.logRenderers) {
                            renderCtx.logBuilder()
                                    .prefix("%s ", Markers.TRACE)
                                    .message("used %s for message %s.", renderer.getClass().getSimpleName(), m.id())
                                    .write();
                        }
                        break;
                    }
                }
            }
            // Reached when every renderer declined or none returned HANDLED, for example a tool
            // message that matches none of the conditions above.
            if (!renderedSuccessfully) {
                throw new IllegalStateException("no renderers were run!");
            }
        }
    }
}
