package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;
import com.martiansoftware.openai.chatgpt.types.Message.Attachment;

/**
 * Lists the files attached to a message, linked to their copies, then lets the renderer of its
 * text go on.
 */
public class AttachmentRenderer implements MessageRenderer {

    @Override
    public boolean canRender(Message m) {
        return !m.attachments().isEmpty();
    }

    @Override
    public RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx) {
        StringBuilder list = new StringBuilder("*Attachments:*\n");
        for (Attachment a : m.attachments()) {
            String link = renderCtx.assetLink(a.id());
            list.append("\n- ").append(link == null ? a.name() + " (not in the export)" : "[%s](<%s>)".formatted(a.name(), link));
        }
        renderCtx.write(m, list.toString());
        return RenderOutcome.CONTINUE;
    }
}
