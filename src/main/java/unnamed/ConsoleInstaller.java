package unnamed;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Sends System.out and System.err into a console shown by the window, with ANSI escape codes
 * dropped.
 */
public class ConsoleInstaller {

    private static final Pattern ANSI = Pattern.compile("\u001B(\\[[0-?]*[ -/]*[@-~]|[@-_])|\r");
    private static final JTextArea TEXT = new JTextArea(10, 60);
    private static final JScrollPane CONSOLE = new JScrollPane(TEXT);

    static {
        TEXT.setEditable(false);
        TEXT.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    private ConsoleInstaller() {
    }

    public static void install() {
        PrintStream console = new PrintStream(new ConsoleStream(), true, StandardCharsets.UTF_8);
        System.setOut(console);
        System.setErr(console);
    }

    /**
     * The console component that the window shows.
     */
    static JComponent console() {
        return CONSOLE;
    }

    /**
     * Collects what is written and appends it to the console on the event thread.
     */
    private static class ConsoleStream extends OutputStream {

        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            pending.write(b);
            if (b == '\n') flush();
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            // PrintStream hands over whole encoded characters, so each write can be shown at once.
            pending.write(b, off, len);
            flush();
        }

        @Override
        public synchronized void flush() {
            String text = ANSI.matcher(pending.toString(StandardCharsets.UTF_8)).replaceAll("");
            pending.reset();
            if (!text.isEmpty()) {
                SwingUtilities.invokeLater(() -> {
                    TEXT.append(text);
                    TEXT.setCaretPosition(TEXT.getDocument().getLength());
                });
            }
        }
    }
}
