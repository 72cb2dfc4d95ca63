package unnamed;

import javax.swing.JLabel;

/**
 * A label for a status or a path. When multiline, plain text wraps at the page width; text that
 * is already HTML is shown as it is.
 */
class StatusLabel extends JLabel {

    private String fullText;
    private boolean multiline;

    StatusLabel(String text) {
        setText(text);
    }

    StatusLabel multiline(boolean value) {
        multiline = value;
        setText(fullText);
        return this;
    }

    /**
     * The text last set, without the wrapping added for display.
     */
    String getFullText() {
        return fullText;
    }

    @Override
    public void setText(String text) {
        fullText = text;
        boolean wrap = multiline && text != null && !text.startsWith("<html>");
        super.setText(wrap ? HtmlText.wrap(HtmlText.escape(text)) : text);
    }
}
