package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders the text of the user and the assistant, and of tools, as Markdown.
 */
public class PlainTextRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isText() && !m.author().isSystem();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        renderCtx.write(m, m.content().text());
        return RenderOutcome.HANDLED;
    }
}
