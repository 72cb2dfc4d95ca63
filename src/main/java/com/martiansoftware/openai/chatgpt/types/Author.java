package com.martiansoftware.openai.chatgpt.types;

import java.util.Map;

/**
 * The author of a message: its role (user, assistant, system or tool) and, for tools, its name.
 */
public class Author extends JsonObject {

    public Author(Map<String, Object> json) {
        super(json);
    }

    public String role() {
        return string("role");
    }

    /**
     * The author's name as the export gives it, e.g. "browser" for a tool, or null.
     */
    public String rawName() {
        return string("name");
    }

    public boolean isUser() {
        return "user".equals(role());
    }

    public boolean isAssistant() {
        return "assistant".equals(role());
    }

    public boolean isSystem() {
        return "system".equals(role());
    }

    public boolean isTool() {
        return "tool".equals(role());
    }
}
