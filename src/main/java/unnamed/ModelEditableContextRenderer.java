/*
 * Writes a saved-memory message as an italic label over a block quote of its model_set_context
 * field, then ends the chain for that message.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders what ChatGPT had saved in its memory about the user.
 */
public class ModelEditableContextRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isModelEditableContext();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        String memory = m.content().field("model_set_context");
        // A missing field gives an empty quote instead of failing on null.
        renderCtx.write(m, "*Saved memory:*\n\n" + MarkdownDocument.blockquote(memory == null ? "" : memory));
        return RenderOutcome.HANDLED;
    }
}
