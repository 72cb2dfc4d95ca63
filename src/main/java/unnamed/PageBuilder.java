/*
 * Builds a wizard page as a vertical Box. Every add goes through one static helper that
 * left-aligns Swing components. A Section is its own titled Box, added to the page after a spacer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Lays out a wizard page's components one under another, left aligned.
 */
class PageBuilder {

    final Box panel = Box.createVerticalBox();

    void add(Component c) {
        add(panel, c);
    }

    void addSpacer() {
        add(Box.createVerticalStrut(12));
    }

    void addSection(Section s) {
        addSpacer();
        add(s.panel);
    }

    private static void add(Box box, Component c) {
        // BoxLayout places children by their alignmentX, so giving every JComponent left alignment
        // keeps mixed components from shifting against each other.
        if (c instanceof JComponent jc) {
            jc.setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        box.add(c);
    }

    /**
     * A titled, framed group of components within a page.
     */
    static class Section {

        private final Box panel = Box.createVerticalBox();

        Section(String title) {
            panel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(title),
                    BorderFactory.createEmptyBorder(4, 8, 8, 8)));
        }

        void add(Component c) {
            PageBuilder.add(panel, c);
        }

        void addSpacer() {
            add(Box.createVerticalStrut(8));
        }
    }
}
