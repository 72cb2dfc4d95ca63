package com.martiansoftware.openai.chatgpt.types;

import java.util.List;
import java.util.Map;

/**
 * Base of the export's types: typed reads of one JSON object as moshi parses it.
 */
abstract class JsonObject {

    protected final Map<String, Object> json;

    JsonObject(Map<String, Object> json) {
        this.json = json == null ? Map.of() : json;
    }

    /**
     * The field as text, or null when it is missing or not text.
     */
    protected String string(String key) {
        return json.get(key) instanceof String s ? s : null;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> object(String key) {
        return json.get(key) instanceof Map<?, ?> m ? (Map<String, Object>) m : null;
    }

    protected List<?> list(String key) {
        return json.get(key) instanceof List<?> l ? l : List.of();
    }
}
