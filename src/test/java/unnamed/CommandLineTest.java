/*
 * Runs the command line rooted at CmdAll through run, which sends standard output, standard error
 * and picocli's own error writer into one shared buffer, then checks exit codes and that buffer. A
 * keep of a two-conversation export must exit 0, write one Markdown file per title and print a
 * summary line. A missing export must exit 1 with a single message and no stack trace, and an
 * unknown option must exit 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.martiansoftware.chatkeeper.lib.CmdAll;
import com.martiansoftware.chatkeeper.lib.HelpText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import picocli.CommandLine;

/**
 * The command line: keep, the help text, and its errors.
 */
class CommandLineTest {

    /**
     * JUnit gives each test a fresh folder, so the zip and the out folder of one test never meet
     * those of another.
     */
    @TempDir
    Path dir;

    /**
     * The buffer is never cleared, so a second run in the same test appends to the first run's
     * text; checks after a second run use contains.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Returns picocli's exit code. The streams are restored in finally, so a throwing command
     * cannot leave System.out and System.err redirected for later tests.
     */
    int run(String... args) {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(out, true));
        try {
            CommandLine cmd = new CommandLine(new CmdAll());
            // picocli reports usage errors such as an unknown option through this writer rather
            // than through System.err, so it must point at the buffer too.
            cmd.setErr(new PrintWriter(out, true));
            return cmd.execute(args);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
    }

    @Test
    void keepWritesOneMarkdownFilePerConversation() throws Exception {
        Path zip = TestExports.zip(dir, Map.of("conversations.json", "[" + TestExports.conversation("a", "First", "user", "x")
                + "," + TestExports.conversation("b", "Second", "user", "y") + "]"));
        Path folder = dir.resolve("out");

        assertEquals(0, run("keep", zip.toString(), folder.toString()));

        assertTrue(Files.exists(folder.resolve("First.md")) && Files.exists(folder.resolve("Second.md")));
        assertTrue(out.toString().contains("Kept 2 conversations in " + folder), out.toString());
    }

    @Test
    void helpNamesKeep() {
        assertTrue(HelpText.getText().contains("keep|@ <export> <folder>"));
    }

    @Test
    void aMissingExportOrAnUnknownOptionFailsShortly() {
        assertEquals(1, run("keep", dir.resolve("missing.zip").toString(), dir.resolve("out").toString()));
        // Equality, not contains, proves the error line is the only output; %1$s prints the same
        // path a second time.
        assertEquals("Error reading %s: no such file: %1$s%n".formatted(dir.resolve("missing.zip")), out.toString());
        assertFalse(out.toString().contains("\tat "), out.toString());
        // After the failed keep, ErrorReporter.finish throws an ExitException carrying code 1.
        assertEquals(1, assertThrows(ErrorReporter.ExitException.class, ErrorReporter::finish).exitCode());

        // picocli rejects the option before the command runs, and the exit code is 2, not 1.
        assertEquals(2, run("keep", "a.zip", "out", "--frobnicate"));
        assertTrue(out.toString().contains("Unknown option: '--frobnicate'"), out.toString());
    }
}
