package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders content of a type that no other renderer knows: its type and its text, so nothing is lost.
 */
public class CustomContentRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return !m.content().isKnown();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        renderCtx.write(m, "*%s:*\n\n%s".formatted(m.content().contentType(), m.content().text()));
        return RenderOutcome.HANDLED;
    }
}
