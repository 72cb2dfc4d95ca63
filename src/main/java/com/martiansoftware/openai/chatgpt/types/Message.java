package com.martiansoftware.openai.chatgpt.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One message of a conversation: who wrote it, to whom, and its content.
 */
public class Message extends JsonObject {

    /**
     * A file that the user attached to a message.
     */
    public record Attachment(String id, String name) {
    }

    public Message(Map<String, Object> json) {
        super(json);
    }

    public String id() {
        return string("id");
    }

    public Author author() {
        return new Author(object("author"));
    }

    public Content content() {
        return new Content(object("content"));
    }

    /**
     * Who the message is addressed to: "all" for the conversation, or a tool's name.
     */
    public String recipient() {
        return string("recipient");
    }

    /**
     * True when ChatGPT itself does not show the message.
     */
    public boolean isHidden() {
        Map<String, Object> metadata = object("metadata");
        return metadata != null && Boolean.TRUE.equals(metadata.get("is_visually_hidden_from_conversation"));
    }

    public List<Attachment> attachments() {
        Map<String, Object> metadata = object("metadata");
        List<Attachment> result = new ArrayList<>();
        if (metadata != null && metadata.get("attachments") instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Map<?, ?> a && a.get("id") instanceof String id) {
                    result.add(new Attachment(id, a.get("name") instanceof String n ? n : id));
                }
            }
        }
        return result;
    }
}
