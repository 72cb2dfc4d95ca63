package unnamed;

import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URI;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * HTML text for the wizard's pages, wrapped at a fixed width: plain labels, and text with links
 * that open in the browser.
 */
class HtmlText {

    /**
     * The width in pixels at which page text wraps.
     */
    static final int WIDTH = 520;

    private HtmlText() {
    }

    static JLabel label(String html) {
        return new JLabel(wrap(html));
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Makes an HTML fragment a label text that wraps at {@link #WIDTH}.
     */
    static String wrap(String html) {
        return "<html><div style='width:%dpx'>%s</div></html>".formatted(WIDTH, html);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Text and links put together one piece at a time; the builder is itself the component.
     */
    static class Builder extends JEditorPane {

        private final StringBuilder html = new StringBuilder();

        private Builder() {
            super("text/html", "");
            setEditable(false);
            setOpaque(false);
            setFocusable(false);
            setBorder(null);
            putClientProperty(HONOR_DISPLAY_PROPERTIES, true);
            setFont(UIManager.getFont("Label.font"));
            addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    browse(e.getDescription());
                }
            });
        }

        Builder text(String text) {
            html.append(escape(text));
            return update();
        }

        Builder link(Hyperlink link) {
            html.append("<a href=\"%s\">%s</a>".formatted(link.url(), escape(link.text())));
            return update();
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        private Builder update() {
            setText(wrap(html.toString()));
            return this;
        }

        private void browse(String url) {
            // Where the platform cannot open a browser the click does nothing.
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                }
            } catch (Exception e) {
                Log.debug("Cannot open %s: %s".formatted(url, e));
            }
        }
    }
}
