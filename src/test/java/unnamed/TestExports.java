/*
 * Builds conversation JSON strings and export zips for the other tests. conversation chains the
 * given messages, one below another, under a root node with no message and points current_node at
 * the last one. zip writes a map of entry names to texts into dir/export.zip as UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes small ChatGPT exports for the tests.
 */
class TestExports {

    /**
     * A conversation whose messages are {role, text} pairs, each the child of the one before.
     */
    static String conversation(String id, String title, String... roleAndText) {
        // The root node has a null message and a null parent; the first message's parent is root.
        StringBuilder mapping = new StringBuilder("\"root\":{\"id\":\"root\",\"message\":null,\"parent\":null}");
        String parent = "root";
        for (int i = 0; i < roleAndText.length; i += 2) {
            // Node ids count pairs, not arguments: for user, x, assistant, y, i=0 gives id-m0 and
            // i=2 gives id-m1.
            String node = id + "-m" + i / 2;
            // Texts and roles are inserted unescaped. An odd number of arguments throws
            // ArrayIndexOutOfBoundsException at roleAndText[i + 1].
            mapping.append(",\"%s\":{\"id\":\"%s\",\"parent\":\"%s\",\"message\":{\"id\":\"%s\",\"author\":{\"role\":\"%s\"},\"recipient\":\"all\",\"content\":{\"content_type\":\"text\",\"parts\":[\"%s\"]}}}"
                    .formatted(node, node, parent, node, roleAndText[i], roleAndText[i + 1]));
            parent = node;
        }
        // With no pairs, current_node is root. create_time carries a fraction, unlike the whole
        // seconds in KeeperTest.
        return "{\"id\":\"%s\",\"title\":\"%s\",\"create_time\":1700000000.5,\"update_time\":1700000100,\"current_node\":\"%s\",\"mapping\":{%s}}"
                .formatted(id, title, parent, mapping);
    }

    /**
     * Writes an export .zip holding the named files.
     */
    static Path zip(Path dir, Map<String, String> files) throws IOException {
        // The name is fixed, so a second call in the same folder replaces the first zip.
        Path zip = dir.resolve("export.zip");
        // Closing the ZipOutputStream first writes the central directory, which makes the file a
        // readable zip.
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            for (var e : files.entrySet()) {
                // putNextEntry closes the previous entry, so closeEntry is not needed between
                // files.
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }
}
