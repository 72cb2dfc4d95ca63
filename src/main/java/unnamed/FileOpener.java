package unnamed;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import com.martiansoftware.chatkeeper.lib.AppRegistry;

/**
 * Opens the window, optionally with an export already chosen.
 */
public class FileOpener {

    private FileOpener() {
    }

    /**
     * Sets the export when one is given, then shows the wizard on the event thread; the wizard's
     * export page checks that export itself.
     */
    public static void open(Path export) {
        if (export != null) {
            AppRegistry.context.setExportPath(export);
        }
        SwingUtilities.invokeLater(() -> new Wizard().setVisible(true));
    }
}
