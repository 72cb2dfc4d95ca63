/*
 * A label whose HTML shows the step number and title in large bold type, and the status in the
 * state's colour. setState rebuilds the whole text, and the constructor starts each step as
 * needing input.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * The heading of a wizard step: its number, its title and its status.
 */
class PageStep extends JLabel {

    private final int number;
    private final String title;

    PageStep(int number, String title) {
        this.number = number;
        this.title = title;
        setState(Status.State.INPUT_REQUIRED);
    }

    void setState(Status.State state) {
        // The title is escaped because it sits inside HTML. Masking to 24 bits gives six hex
        // digits, e.g. 0xFF336699 becomes 336699.
        setText("<html><b style='font-size:15pt'>Step %d: %s</b>&nbsp;&nbsp;&nbsp;<span style='color:#%06x'>%s</span></html>"
                .formatted(number, HtmlText.escape(title), state.color.getRGB() & 0xFFFFFF, state.text));
    }

    /**
     * Where a step stands.
     */
    static class Status {

        enum State {
            INPUT_REQUIRED("needs your input", Colors.ACCENT),
            WORKING("working...", Colors.ACCENT),
            COMPLETE("done", Colors.OK);

            private final String text;
            private final Color color;

            State(String text, Color color) {
                this.text = text;
                this.color = color;
            }
        }
    }
}
