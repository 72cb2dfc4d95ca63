/*
 * Walks the message's parts in order and writes one block per part through RenderContext. A
 * non-blank string becomes text. A map with an asset pointer becomes an image link from the copy
 * callback. Any other map becomes its text, or else its content type in brackets.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.Map;

/**
 * Renders multimodal text: its text parts, and its images embedded from their copies or named
 * when the export does not hold them.
 */
public class MultimodalRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isMultimodalText();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        for (Object part : m.content().parts()) {
            if (part instanceof String text) {
                if (!text.isBlank()) {
                    renderCtx.write(m, text);
                }
            } else if (part instanceof Map<?, ?> p && p.get("asset_pointer") instanceof String pointer) {
                // Null means the export lacks the file, so the pointer itself is shown in its
                // place.
                String link = renderCtx.assetLink(pointer);
                renderCtx.write(m, link == null ? "*[image not in the export: %s]*".formatted(pointer) : "![image](<%s>)".formatted(link));
            } else if (part instanceof Map<?, ?> p) {
                // A map with content_type "x" and no string text becomes *[x]*.
                renderCtx.write(m, p.get("text") instanceof String text ? text : "*[%s]*".formatted(p.get("content_type")));
            }
        }
        return RenderOutcome.HANDLED;
    }
}
