/*
 * Drives the Swing wizard through FileOpener.open and the shared AppRegistry.context. Each outcome
 * is found by polling the window tree for a showing label. A valid export must report its
 * conversation count, and an unreadable file must show an error and leave the context's export
 * path null. A keep in which one conversation fails must report a partial result, not success.
 * closeWindows disposes every window and clears both paths, because the windows and the context
 * outlive each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.martiansoftware.chatkeeper.lib.AppRegistry;

/**
 * The window opened on an export shows what step 1 found in it.
 */
class WizardTest {

    @TempDir
    Path dir;

    /**
     * Windows are disposed on the event dispatch thread, where Swing state belongs.
     */
    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // AppRegistry.context is static, so without this the next test would start with this
        // test's paths.
        AppRegistry.context.setExportPath(null);
        AppRegistry.context.setOutputPath(null);
    }

    @Test
    void opensOnAnExportAndCountsItsConversations() throws Exception {
        Path zip = TestExports.zip(dir, Map.of("conversations.json", "["
                + TestExports.conversation("c1", "One", "user", "hi") + ","
                + TestExports.conversation("c2", "Two", "user", "yo") + "]"));
        // The outcome is polled for rather than checked at once.
        FileOpener.open(zip);
        awaitLabel("This export contains 2 conversations.");
    }

    @Test
    void refusesWhatIsNotAnExportOrAFolder() throws Exception {
        Path bad = Files.writeString(dir.resolve("conversations.json"), "this is not JSON");
        FileOpener.open(bad);
        awaitLabel("I'm not able to read this ChatGPT Export!");
        // An export that fails to open is never recorded in the context.
        assertNull(AppRegistry.context.exportPath());

        // A regular file is not accepted as an output folder.
        assertFalse(new FolderChooser("Output").isAcceptable(bad));
    }

    @Test
    void aKeepWithAConversationThatFailedIsNotShownAsDone() throws Exception {
        // Reuses KeeperTest's builders to make a conversation that no renderer can keep.
        String broken = KeeperTest.conversation("bad", "Broken", List.of(
                KeeperTest.node("x1", "root", "{\"role\":\"tool\"}", "all", "{\"content_type\":\"code\",\"text\":\"?\"}", "{}")));
        FileOpener.open(TestExports.zip(dir, Map.of("conversations.json", "[" + broken + "," + TestExports.conversation("c2", "Fine", "user", "hi") + "]")));
        // The output path is set straight on the shared context, so no folder chooser is needed.
        AppRegistry.context.setOutputPath(dir.resolve("out"));
        // Waiting for the count ensures the wizard is showing before its button is sought.
        awaitLabel("This export contains 2 conversations.");
        // The click runs on the event dispatch thread and only inside showing Wizard windows.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Wizard && w.isShowing()) click(w, "Keep my conversations");
            }
        });
        // One of two conversations failed, so the label reports a partial keep.
        awaitLabel("Kept 1 conversation. Others could not be kept");
    }

    /**
     * Walks the component tree depth first and clicks every button whose text matches. A JButton
     * is itself a Container, so the button test must come first.
     */
    private static void click(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton b && text.equals(b.getText())) {
                b.doClick();
            } else if (child instanceof Container inner) {
                click(inner, text);
            }
        }
    }

    /**
     * Waits until a showing label of a wizard window contains the text.
     */
    private static void awaitLabel(String text) throws Exception {
        // A 20-second deadline with 100 ms sleeps gives about 200 polls before failing.
        long end = System.currentTimeMillis() + 20_000;
        // The lambda runs on another thread and may only capture effectively final variables, so
        // the result is carried out in an AtomicBoolean.
        AtomicBoolean found = new AtomicBoolean();
        while (System.currentTimeMillis() < end) {
            // The tree is read on the event dispatch thread, and invokeAndWait blocks until the
            // scan is done.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Wizard && w.isShowing() && contains(w, text)) {
                        found.set(true);
                    }
                }
            });
            if (found.get()) return;
            Thread.sleep(100);
        }
        fail("No label shows: " + text);
    }

    /**
     * True only for a showing label whose text contains the string. Otherwise it recurses into
     * children, so nested panels are searched too.
     */
    private static boolean contains(Component c, String text) {
        if (c instanceof JLabel l && l.isShowing() && l.getText() != null && l.getText().contains(text)) {
            return true;
        }
        if (c instanceof Container parent) {
            for (Component child : parent.getComponents()) {
                if (contains(child, text)) return true;
            }
        }
        return false;
    }
}
