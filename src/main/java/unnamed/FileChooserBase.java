package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * A file chooser whose approval of a selection goes through {@link #isAcceptable(Path)} and, for
 * a folder or a path that does not exist yet, {@link #approveFolder(Path)}.
 */
abstract class FileChooserBase extends JFileChooser {

    FileChooserBase(String title) {
        setDialogTitle(title);
    }

    /**
     * Whether the path may be selected at all; an unacceptable selection keeps the dialog open.
     */
    protected abstract boolean isAcceptable(Path path);

    /**
     * Approves or denies a folder, or a path that does not exist yet, as the selection.
     */
    protected boolean approveFolder(Path path) {
        return true;
    }

    @Override
    public void approveSelection() {
        File file = getSelectedFile();
        Path path = file == null ? null : file.toPath();
        if (!isAcceptable(path)) {
            UIManager.getLookAndFeel().provideErrorFeedback(this);
            return;
        }
        if (!Files.isRegularFile(path) && !approveFolder(path)) {
            return;
        }
        super.approveSelection();
    }
}
