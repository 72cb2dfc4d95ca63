package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * File chooser for choosing a folder.
 */
public class FolderChooser extends FileChooserBase {

    /**
     * New folders may not be created unless setCreateAllowed(true) is called.
     */
    private boolean createAllowed = false;

    FolderChooser(String title) {
        super(title);
        init();
    }

    private void init() {
        // Only directories can be picked, though a typed name may not exist yet.
        setFileSelectionMode(DIRECTORIES_ONLY);
    }

    /**
     * Returns true if the user may create new folders.
     * The default is false ;  see {@link #setCreateAllowed(boolean)}
     */
    public boolean isCreateAllowed() {
        return createAllowed;
    }

    /**
     * Controls whether the user may create new folders.  Default is false.
     */
    public void setCreateAllowed(boolean value) {
        createAllowed = value;
    }

    /**
     * Tests whether the provided path is an acceptable selection.
     * If it exists, it must be a folder.  If it does not exist, it's
     * ok; {@code approveFolder()} decides what happens with it.
     */
    @Override
    protected boolean isAcceptable(Path path) {
        // A null path is rejected. A missing path passes here so that approveFolder() can decide
        // about it.
        if (path==null) return false;
        return !Files.exists(path) || Files.isDirectory(path);
    }

    /**
     * Approves or denies a provided path as the selection
     */
    @Override
    protected boolean approveFolder(Path path) {
        // An existing path must be a directory; a regular file is refused with an error dialog.
        if (Files.exists(path)) {
            if (Files.isDirectory(path)) {
                return true;
            } else {
                JOptionPane.showMessageDialog(this,"%s is not a folder.".formatted(path),"Invalid Folder Selection", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // when the selected folder does not exist, if user may not create new folders
        // then let them keep it.
        if (!isCreateAllowed()) return true;

        // Any answer but Yes denies the selection.
        int userOk = JOptionPane.showConfirmDialog(this, "Folder \"%s\" does not exist.  Create it?".formatted(path), "Create Folder?", JOptionPane.YES_NO_OPTION);
        if (userOk==JOptionPane.YES_OPTION) {
            try {
                // Also creates missing parent folders.
                Files.createDirectories(path);
                return true;
            } catch (IOException e) {
                // Shows the failure with its message and exception type, then denies the
                // selection.
                JOptionPane.showMessageDialog(this, "An error occurred while creating this folder.%n%n%s (%s)".formatted(e.getMessage(), e.getClass().getSimpleName()), "Folder Creation Failed", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return false;
    }

}
