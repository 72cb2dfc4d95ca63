package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Holds a page's component together with an error message shown beneath it.
 */
class ComponentHolder<T extends JComponent> {

    private final T component;
    private final JLabel error = new JLabel();

    ComponentHolder(T component) {
        this.component = component;
        error.setForeground(Colors.ERROR);
        error.setVisible(false);
    }

    /**
     * Shows the component in the OK colour while what it stands for is set.
     */
    void setValid(boolean valid) {
        component.setForeground(valid ? Colors.OK : null);
    }

    void addTo(PageBuilder.Section section) {
        section.add(component);
        section.add(error);
    }

    void showError(String html) {
        error.setText(HtmlText.wrap(html));
        error.setVisible(true);
    }

    void clearError() {
        error.setVisible(false);
    }
}
