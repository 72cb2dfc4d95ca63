/*
 * Gathers the string summary of each map in the thoughts list into bullets under an italic
 * heading, quoted as one block. Entries that aren't maps, or lack a string summary, are skipped.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.Map;

/**
 * Renders the assistant's thoughts as the summaries of its steps.
 */
public class StructuredContentRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.author().isAssistant() && m.content().isThoughts();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        StringBuilder summaries = new StringBuilder("*Thoughts:*\n");
        for (Object thought : m.content().listField("thoughts")) {
            if (thought instanceof Map<?, ?> t && t.get("summary") instanceof String summary) {
                summaries.append("\n- ").append(summary);
            }
        }
        // With no summaries the quote holds only the heading, so the message still gets its author
        // line.
        renderCtx.write(m, MarkdownDocument.blockquote(summaries.toString()));
        return RenderOutcome.HANDLED;
    }
}
