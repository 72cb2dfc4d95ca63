/*
 * Quotes the message text and adds a dash line with its source: a link when there is a URL, else
 * the bare title, else nothing.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders a quote from a web page or file, with its source.
 */
public class TetherQuoteRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isTetherQuote();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        var c = m.content();
        // Without a title the link text is the URL; the angle brackets let the URL hold spaces or
        // parentheses.
        String source = c.url() == null ? c.title() : "[%s](<%s>)".formatted(c.title() == null ? c.url() : c.title(), c.url());
        renderCtx.write(m, MarkdownDocument.blockquote(c.text() + (source == null ? "" : "\n\n— " + source)));
        return RenderOutcome.HANDLED;
    }
}
