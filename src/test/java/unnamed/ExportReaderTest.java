/*
 * Opens exports with ExportReader.open and compares what conversations() yields: the titles in
 * file order and the texts along each conversation's current branch. The input is a zip, a folder
 * of numbered conversation files, or one of those files. It also checks that malformed JSON fails
 * with Moshi's JsonEncodingException and that a zip holding neither conversation file fails with
 * an IOException naming both accepted names.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.squareup.moshi.JsonEncodingException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading the conversations of an export in its several shapes.
 */
class ExportReaderTest {

    @TempDir
    Path dir;

    /**
     * Reduces a conversation to its message texts in order, so the chosen branch can be compared
     * with a plain list.
     */
    static List<String> texts(Conversation c) {
        return c.messages().stream().map(m -> m.content().text()).toList();
    }

    @Test
    void readsAZipExportFollowingEachConversationsCurrentBranch() throws Exception {
        // "edited" was answered twice; current_node picks the second answer's branch
        String edited = TestExports.conversation("c1", "Edited", "user", "question", "assistant", "first answer")
                .replace("\"current_node\":\"c1-m1\"", "\"current_node\":\"c1-m2\"")
                .replace("}}}}", "}}},\"c1-m2\":{\"id\":\"c1-m2\",\"parent\":\"c1-m0\",\"message\":{\"id\":\"c1-m2\",\"author\":{\"role\":\"assistant\"},"
                        + "\"content\":{\"content_type\":\"text\",\"parts\":[\"second answer\"]}}}}");
        // The edited conversation is built by string replacement on TestExports output. The only
        // run of four closing braces ends the last node, so the new node c1-m2 is added inside the
        // mapping as a sibling of c1-m1 under c1-m0.
        Path zip = TestExports.zip(dir, Map.of("conversations.json",
                "[" + edited + "," + TestExports.conversation("c2", "Plain", "user", "a", "assistant", "b", "user", "c") + "]"));

        List<Conversation> conversations = ExportReader.open(zip, false).conversations();

        // Titles come out in the order of the JSON array.
        assertEquals(List.of("Edited", "Plain"), conversations.stream().map(Conversation::title).toList());
        // "first answer" is missing: only the branch ending at current_node c1-m2 is followed,
        // from the root down.
        assertEquals(List.of("question", "second answer"), texts(conversations.get(0)));
        assertEquals(List.of("a", "b", "c"), texts(conversations.get(1)));
        // The second message of "Plain" has the role assistant, and its author reports
        // isAssistant.
        assertTrue(conversations.get(1).messages().get(1).author().isAssistant());
    }

    @Test
    void readsSplitConversationFilesFromAFolderOrTheFirstFile() throws Exception {
        Files.writeString(dir.resolve("conversations-000.json"), "[" + TestExports.conversation("a", "A", "user", "x") + "]");
        Files.writeString(dir.resolve("conversations-001.json"), "[" + TestExports.conversation("b", "B", "user", "y") + "]");
        // A folder is read as the union of its numbered files: one conversation each, two in all.
        assertEquals(2, ExportReader.open(dir, false).conversations().size());
        // Opening the first numbered file also reads its sibling, giving the same two
        // conversations.
        assertEquals(2, ExportReader.open(dir.resolve("conversations-000.json"), false).conversations().size());
        Files.delete(dir.resolve("conversations-000.json"));
        // With 000 gone, opening 001 yields only its own conversation.
        assertEquals(1, ExportReader.open(dir.resolve("conversations-001.json"), false).conversations().size());
    }

    @Test
    void badJsonAndMissingConversationsFail() throws Exception {
        Files.writeString(dir.resolve("conversations.json"), "[{\"title\": oops}]");
        // The value oops is unquoted, so parsing fails. The exception escapes from open itself,
        // which shows open parses eagerly, before conversations() is called.
        assertThrows(JsonEncodingException.class, () -> ExportReader.open(dir.resolve("conversations.json"), false));

        Path zip = TestExports.zip(dir, Map.of("chat.html", "<html/>"));
        IOException e = assertThrows(IOException.class, () -> ExportReader.open(zip, false));
        // The message must name both accepted names, conversations.json and
        // conversations-000.json.
        assertTrue(e.getMessage().contains("conversations.json") && e.getMessage().contains("conversations-000.json"));
    }
}
