/*
 * Writes an italic heading, then the user_profile and user_instructions fields in that order, each
 * as its own block quote after a blank line.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders the custom instructions that the user gave ChatGPT.
 */
public class UserEditableContextRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return m.content().isUserEditableContext();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        StringBuilder md = new StringBuilder("*Custom instructions:*");
        for (String field : new String[] {"user_profile", "user_instructions"}) {
            String text = m.content().field(field);
            // Null or blank fields are left out, so with neither set only the heading is written.
            if (text != null && !text.isBlank()) {
                md.append("\n\n").append(MarkdownDocument.blockquote(text));
            }
        }
        renderCtx.write(m, md.toString());
        return RenderOutcome.HANDLED;
    }
}
