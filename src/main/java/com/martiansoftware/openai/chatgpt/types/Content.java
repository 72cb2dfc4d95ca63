package com.martiansoftware.openai.chatgpt.types;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A message's content, whose fields depend on its {@code content_type}.
 */
public class Content extends JsonObject {

    private static final Set<String> KNOWN_TYPES = Set.of("text", "code", "execution_output", "system_error",
            "tether_browsing_display", "tether_quote", "sonic_webpage", "thoughts", "computer_output",
            "multimodal_text", "reasoning_recap", "user_editable_context", "model_editable_context");

    public Content(Map<String, Object> json) {
        super(json);
    }

    public String contentType() {
        return string("content_type");
    }

    /**
     * True for the content types that this model names.
     */
    public boolean isKnown() {
        return KNOWN_TYPES.contains(contentType());
    }

    public boolean isText() {
        return is("text");
    }

    public boolean isCode() {
        return is("code");
    }

    public boolean isExecutionOutput() {
        return is("execution_output");
    }

    public boolean isSystemError() {
        return is("system_error");
    }

    public boolean isTetherBrowsingDisplay() {
        return is("tether_browsing_display");
    }

    public boolean isTetherQuote() {
        return is("tether_quote");
    }

    public boolean isSonicWebpage() {
        return is("sonic_webpage");
    }

    public boolean isThoughts() {
        return is("thoughts");
    }

    public boolean isComputerOutput() {
        return is("computer_output");
    }

    public boolean isMultimodalText() {
        return is("multimodal_text");
    }

    public boolean isReasoningRecap() {
        return is("reasoning_recap");
    }

    public boolean isUserEditableContext() {
        return is("user_editable_context");
    }

    public boolean isModelEditableContext() {
        return is("model_editable_context");
    }

    private boolean is(String type) {
        return type.equals(contentType());
    }

    /**
     * The parts of text or multimodal content: strings, and objects such as image pointers.
     */
    public List<?> parts() {
        return list("parts");
    }

    /**
     * The content's text: its "text" field, else its text parts joined, else "".
     */
    public String text() {
        String text = string("text");
        if (text != null) {
            return text;
        }
        return parts().stream().filter(String.class::isInstance).map(String.class::cast)
                .collect(Collectors.joining("\n\n"));
    }

    public String language() {
        return string("language");
    }

    public String url() {
        return string("url");
    }

    public String title() {
        return string("title");
    }

    /**
     * Any other text field of the content, such as "summary" or "user_instructions", or null.
     */
    public String field(String key) {
        return string(key);
    }

    /**
     * The list field of the content, such as the "thoughts" of a reasoning step.
     */
    public List<?> listField(String key) {
        return list(key);
    }
}
