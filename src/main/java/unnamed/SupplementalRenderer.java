package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders the short note that recaps the assistant's reasoning, such as how long it thought.
 */
public class SupplementalRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isReasoningRecap();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        renderCtx.write(m, "*%s*".formatted(m.content().field("content")));
        return RenderOutcome.HANDLED;
    }
}
