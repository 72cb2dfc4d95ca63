package unnamed;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Finds the name the program was started by, where a native launcher started it.
 */
public class CommandNameResolver {

    /**
     * The native launcher's name (from the jpackage.app-path property), or empty when the
     * program was started by java itself.
     */
    public static Optional<String> resolve(String[] args) {
        return Optional.ofNullable(System.getProperty("jpackage.app-path"))
                .map(app -> Path.of(app).getFileName().toString().replaceFirst("(?i)\\.exe$", ""));
    }
}
