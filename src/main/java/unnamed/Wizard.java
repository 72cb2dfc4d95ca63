package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

import com.martiansoftware.chatkeeper.lib.AppRegistry;

/**
 * The main window. It shows its pages one under another as numbered steps, refreshes them
 * whenever the context changes, and hands a file dropped on it to the export page.
 */
class Wizard extends JFrame {

    private final List<WizardPage> pages = new ArrayList<>();

    Wizard() {
        super("ChatKeeper");
        ExportPickerPage exportPage = new ExportPickerPage(this);
        new OutputPage(this);

        Box content = new Content();
        content.setBorder(BorderFactory.createEmptyBorder(16, 20, 16, 20));
        for (WizardPage page : pages) {
            PageBuilder b = new PageBuilder();
            if (content.getComponentCount() > 0) {
                content.add(Box.createVerticalStrut(16));
                b.panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")),
                        BorderFactory.createEmptyBorder(12, 0, 0, 0)));
            }
            page.buildContent(b);
            content.add(b.panel);
        }
        // Paths may change off the event thread, e.g. when an export check ends.
        AppRegistry.context.addListener(() -> SwingUtilities.invokeLater(this::refresh));
        refresh();

        setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                try {
                    List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    if (files.isEmpty()) return false;
                    exportPage.checkExport(((File) files.get(0)).toPath());
                    return true;
                } catch (Exception e) {
                    Log.debug("Drop failed: " + e);
                    return false;
                }
            }
        });
        setIconImage(IconLoader.load());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        add(new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        pack();
        // Leaves room for the texts that appear later; the console takes what is left over.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setSize(getWidth() + 20, Math.min(getHeight() + 120, screen.height));
        setLocationRelativeTo(null);
    }

    /**
     * Holds the context's lock, so an export check ending meanwhile can't clear a path that a
     * page has just found set.
     */
    private void refresh() {
        synchronized (AppRegistry.context) {
            pages.forEach(p -> p.refreshState(AppRegistry.context));
        }
    }

    /**
     * The pages, as wide as the window; as tall as it too, unless they need more and scroll.
     */
    private static class Content extends Box implements Scrollable {

        Content() {
            super(BoxLayout.Y_AXIS);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            return visible.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return getParent().getHeight() >= getMinimumSize().height;
        }
    }

    /**
     * A page of the wizard, shown as one numbered step.
     */
    abstract static class WizardPage {

        final ChatKeeperContext appContext = AppRegistry.context;
        private final String title;
        private PageStep step;

        WizardPage(Wizard wizard, String title) {
            this.title = title;
            wizard.pages.add(this);
        }

        /**
         * Brings the page up to date with the context; runs on the event thread.
         */
        abstract void refreshState(ChatKeeperContext context);

        abstract void buildContent(PageBuilder b);

        void addHeader(PageBuilder b, int number) {
            step = new PageStep(number, title);
            b.add(step);
            b.addSpacer();
        }

        void setState(PageStep.Status.State state) {
            step.setState(state);
        }
    }
}
