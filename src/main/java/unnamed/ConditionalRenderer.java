/*
 * Renders the messages picked by predicates that callers add: canRender is true when any predicate
 * accepts the message. render writes through the RenderContext and returns HANDLED in both of its
 * cases, so no other renderer goes on after it.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Renders any message that one of its conditions matches: code fenced with its language, other
 * content's text quoted under a label naming its kind.
 */
public class ConditionalRenderer implements MessageRenderer {

    /**
     * Empty until addCondition is called; with no conditions, canRender is false for every
     * message.
     */
    private final List<Predicate<Message>> conditions = new ArrayList<>();

    public void addCondition(Predicate<Message> condition) {
        conditions.add(condition);
    }

    @Override
    public boolean canRender(Message m) {
        return conditions.stream().anyMatch(c -> c.test(m));
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        var c = m.content();
        if (c.isCode()) {
            renderCtx.write(m, MarkdownDocument.fence(c.text(), c.language()));
        } else {
            // The "result" field is used only when the text is blank and that field exists; for
            // example, text "" with result "42" quotes "42".
            String text = c.text().isBlank() && c.field("result") != null ? c.field("result") : c.text();
            // For example, execution_output gives the label "execution output", and a missing type
            // gives "message".
            String label = c.contentType() == null ? "message" : c.contentType().replace('_', ' ');
            renderCtx.write(m, "*%s:*\n\n%s".formatted(label, MarkdownDocument.blockquote(text)));
        }
        return RenderOutcome.HANDLED;
    }
}
