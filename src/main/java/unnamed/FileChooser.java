package unnamed;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser for the ChatGPT export: a .zip, a .json, or a folder holding the export.
 */
class FileChooser extends FileChooserBase {

    private boolean canceled;

    FileChooser() {
        super("Choose your ChatGPT Export");
        setFileSelectionMode(FILES_AND_DIRECTORIES);
        setFileFilter(new FileNameExtensionFilter("ChatGPT Export (.zip, .json)", "zip", "json"));
    }

    /**
     * Whether the last dialog ended without a choice.
     */
    boolean wasCanceled() {
        return canceled;
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        int answer = super.showDialog(parent, approveButtonText);
        canceled = answer != APPROVE_OPTION;
        return answer;
    }

    @Override
    protected boolean isAcceptable(Path path) {
        if (path == null) return false;
        String name = path.getFileName().toString().toLowerCase();
        return Files.isDirectory(path) || Files.isRegularFile(path) && (name.endsWith(".zip") || name.endsWith(".json"));
    }
}
