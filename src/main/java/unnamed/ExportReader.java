/*
 * Opens an export in any of three forms and turns each into a folder to search, plus an optional
 * starting file. A zip is mounted as a FileSystem whose root serves as that folder. The
 * constructor first reads each conversations file into memory, then, if asked, walks the folder
 * and maps file ids to paths. A zip stays mounted only when assets are wanted, and close() then
 * unmounts it.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads a ChatGPT export: the .zip that ChatGPT sends, a conversations.json, a
 * conversations-000.json with its numbered siblings, or a folder that holds them.
 */
public class ExportReader implements Closeable {

    /**
     * The export's files are named after the file id that the messages use, e.g.
     * "file-AbC123-photo.png" or "file_00000000a1b2-....png".
     */
    private static final Pattern FILE_ID = Pattern.compile("^(file[-_][A-Za-z0-9]+)");
    /**
     * matches() needs the whole name, so "conversations-000.json" gives the base "conversations"
     * and "000", while "conversations-1.json" does not match.
     */
    private static final Pattern NUMBERED = Pattern.compile("(.*)-(\\d{3})\\.json");
    /**
     * Moshi's Object adapter yields plain maps, lists, strings, Doubles, booleans and nulls, which
     * the Conversation types read by instanceof.
     */
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    /**
     * Null for a folder or .json export; close() has nothing to release then.
     */
    private final FileSystem zip;
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Keyed by file id; if two files share an id, the one walked last replaces the earlier one.
     */
    private final Map<String, Path> assets = new HashMap<>();

    private ExportReader(FileSystem zip, Path folder, Path file, boolean withAssets) throws IOException {
        this.zip = zip;
        for (Path f : conversationFiles(folder, file)) {
            read(f);
        }
        if (withAssets) {
            try (Stream<Path> files = Files.walk(folder)) {
                files.filter(Files::isRegularFile).forEach(p -> {
                    Matcher m = FILE_ID.matcher(p.getFileName().toString());
                    // The character class stops at the first '-' or other symbol, so
                    // "file-AbC123-photo.png" maps to "file-AbC123".
                    if (m.find()) {
                        assets.put(m.group(1), p);
                    }
                });
            }
        }
    }

    /**
     * Reads the export's conversations; with withAssets, also finds its other files, which stay
     * readable until the reader is closed.
     */
    public static ExportReader open(Path export, boolean withAssets) throws IOException {
        if (Files.isDirectory(export)) {
            return new ExportReader(null, export, null, withAssets);
        }
        if (export.getFileName().toString().toLowerCase().endsWith(".json")) {
            // The absolute path is needed because a bare "conversations.json" has no parent.
            return new ExportReader(null, export.toAbsolutePath().getParent(), export, withAssets);
        }
        FileSystem zip;
        try {
            zip = FileSystems.newFileSystem(export);
        } catch (ProviderNotFoundException e) {
            // A file that no file-system provider can open is reported as an IOException, the same
            // type as other read failures.
            throw new IOException("%s is neither a .zip export nor a conversations .json file.".formatted(export));
        }
        try {
            return new ExportReader(zip, zip.getPath("/"), null, withAssets);
        } finally {
            // The conversations are already in memory by now, so closing the zip loses only the
            // assets, which were not requested.
            if (!withAssets) {
                zip.close();
            }
        }
    }

    public List<Conversation> conversations() {
        return conversations;
    }

    /**
     * The export's file for a file id or an asset pointer such as "file-service://file-AbC123",
     * or null when the export does not hold it.
     */
    public Path asset(String idOrPointer) {
        int scheme = idOrPointer.indexOf("://");
        return assets.get(scheme < 0 ? idOrPointer : idOrPointer.substring(scheme + 3));
    }

    @Override
    public void close() throws IOException {
        if (zip != null) {
            zip.close();
        }
    }

    private static List<Path> conversationFiles(Path folder, Path file) throws IOException {
        if (file == null) {
            file = folder.resolve("conversations.json");
            // conversations.json wins when both files exist.
            if (!Files.exists(file)) {
                file = folder.resolve("conversations-000.json");
            }
            if (!Files.exists(file)) {
                throw new IOException("This export holds neither a conversations.json nor a conversations-000.json file.");
            }
        }
        Matcher m = NUMBERED.matcher(file.getFileName().toString());
        if (!m.matches()) {
            return List.of(file);
        }
        List<Path> files = new ArrayList<>();
        // Counts up from 000 and stops at the first missing number, so with -000, -001 and -003
        // present, only 000 and 001 are read.
        for (int i = 0; Files.exists(file.resolveSibling("%s-%03d.json".formatted(m.group(1), i))); i++) {
            files.add(file.resolveSibling("%s-%03d.json".formatted(m.group(1), i)));
        }
        // If the chosen file lies past such a gap, for example -005 with no -000, only that file
        // is read.
        return files.contains(file) ? files : List.of(file);
    }

    @SuppressWarnings("unchecked")
    private void read(Path file) throws IOException {
        Object json;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            json = JSON.fromJson(source);
        }
        // The top level must be a JSON array, and each element becomes one Conversation.
        if (!(json instanceof List<?> list)) {
            throw new IOException("%s does not hold a list of conversations.".formatted(file.getFileName()));
        }
        for (Object o : list) {
            conversations.add(new Conversation((Map<String, Object>) o));
        }
    }
}
