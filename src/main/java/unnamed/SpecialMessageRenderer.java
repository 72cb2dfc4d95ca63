package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Takes the messages that ChatGPT itself hides, and empty ones, and writes nothing for them.
 * The custom instructions and saved memory that ChatGPT hides are left to their own renderers.
 */
public class SpecialMessageRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        var c = m.content();
        if (m.isHidden()) {
            return !c.isUserEditableContext() && !c.isModelEditableContext();
        }
        return (c.isText() || c.isMultimodalText()) && c.text().isBlank()
                && c.parts().stream().allMatch(String.class::isInstance) && m.attachments().isEmpty();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        return RenderOutcome.HANDLED;
    }
}
