package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Renders the kind of message it recognizes into a RenderContext.
 */
public interface MessageRenderer {

    /**
     * What a renderer did with a message.
     */
    enum RenderOutcome {
        /** The message is rendered; no other renderer gets it. */
        HANDLED,
        /** The renderer wrote its part; the next renderer that recognizes the message goes on. */
        CONTINUE
    }

    boolean canRender(Message m);

    RenderOutcome render(RenderContext renderCtx, Message m, Conversation conversation, ChatKeeperContext ctx);

    /**
     * Forgets anything kept from the conversation before.
     */
    default void reset() {
    }
}
