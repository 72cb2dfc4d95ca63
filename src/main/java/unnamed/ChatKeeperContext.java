package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the user has chosen so far: the export to read and the folder to write to. Listeners hear
 * of every change, on whatever thread made it; changes wait while a reader holds its lock.
 */
public class ChatKeeperContext {

    private volatile Path exportPath;
    private volatile Path outputPath;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public Path exportPath() {
        return exportPath;
    }

    public void setExportPath(Path path) {
        synchronized (this) {
            exportPath = path;
        }
        changed();
    }

    public boolean hasExport() {
        return exportPath != null;
    }

    public Path outputPath() {
        return outputPath;
    }

    public void setOutputPath(Path path) {
        synchronized (this) {
            outputPath = path;
        }
        changed();
    }

    public boolean hasOutput() {
        return outputPath != null;
    }

    /**
     * Adds a listener that runs after every change of either path.
     */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    private void changed() {
        listeners.forEach(Runnable::run);
    }
}
