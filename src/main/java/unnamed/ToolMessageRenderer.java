/*
 * Writes an assistant text message sent to a named recipient as a code-fenced request, labelled
 * with that recipient.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders the assistant's text addressed to a tool: the tool's name and the request.
 */
public class ToolMessageRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        // A null recipient and "all" are excluded, so those messages fall through to other
        // renderers.
        return m.author().isAssistant() && m.content().isText()
                && m.recipient() != null && !"all".equals(m.recipient());
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        // fence makes its fence longer than any backtick run in the text, so the request can't
        // close it early.
        renderCtx.write(m, "*Request to `%s`:*\n\n%s".formatted(m.recipient(), MarkdownDocument.fence(m.content().text(), null)));
        return RenderOutcome.HANDLED;
    }
}
