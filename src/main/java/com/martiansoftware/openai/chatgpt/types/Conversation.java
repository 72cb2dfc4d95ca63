package com.martiansoftware.openai.chatgpt.types;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One conversation of a ChatGPT export, with the messages of its current branch in order.
 */
public class Conversation extends JsonObject {

    private final List<Message> messages = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Conversation(Map<String, Object> json) {
        super(json);
        // the branch shown in ChatGPT runs from current_node back to the root of the mapping
        Map<String, Object> mapping = object("mapping");
        String nodeId = string("current_node");
        while (mapping != null && nodeId != null && mapping.get(nodeId) instanceof Map<?, ?> n) {
            Map<String, Object> node = (Map<String, Object>) n;
            if (node.get("message") instanceof Map<?, ?> m) {
                messages.add(new Message((Map<String, Object>) m));
            }
            nodeId = node.get("parent") instanceof String p ? p : null;
        }
        Collections.reverse(messages);
    }

    public String id() {
        String id = string("conversation_id");
        return id != null ? id : string("id");
    }

    public String title() {
        return string("title");
    }

    public Instant createTime() {
        return time(json.get("create_time"));
    }

    public Instant updateTime() {
        return time(json.get("update_time"));
    }

    public List<Message> messages() {
        return messages;
    }

    /**
     * The export gives times as seconds since the epoch, with a fraction.
     */
    static Instant time(Object seconds) {
        return seconds instanceof Number n ? Instant.ofEpochMilli(Math.round(n.doubleValue() * 1000)) : null;
    }
}
