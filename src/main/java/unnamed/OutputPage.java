/*
 * Drives the last wizard step. The folder chooser sets the context's output path, and the keep
 * button runs Keeper.keep on a SwingWorker. refreshState derives the buttons and step status from
 * the context plus two fields of this page, working and kept. The Wizard refreshes on context
 * changes, but keep and done call refreshState themselves, because those two fields are not in the
 * context.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Wizard Page that lets the user choose the folder for the Markdown files, and keeps the
 * conversations there.
 */
class OutputPage extends Wizard.WizardPage {

    /**
     * Wrapping the heading lets it be marked valid only once a folder is set.
     */
    private final ComponentHolder<JLabel> headingLabel = new ComponentHolder<>(HtmlText.label("<b>Save my conversations in:</b>"));
    private final StatusLabel pathLabel = new StatusLabel("Not Set").multiline(true);
    private final JButton chooseButton = new JButton("Choose...");
    private final JButton keepButton = new JButton("Keep my conversations");
    private final StatusLabel resultLabel = new StatusLabel("").multiline(true);
    /**
     * True from the keep click until the worker's done runs; it disables both buttons and shows
     * the working state.
     */
    private boolean working;
    /**
     * The export and folder of the last keep that succeeded.
     */
    private List<Path> kept;

    OutputPage(Wizard w) {
        super(w, "Output Folder");
    }

    @Override
    void refreshState(ChatKeeperContext context) {
        boolean outputDefined = context.hasOutput();
        headingLabel.setValid(outputDefined);
        pathLabel.setText(outputDefined ? context.outputPath().toString() : "Not Set");
        // The tooltip gets the unwrapped path, since the label may show it wrapped in HTML.
        pathLabel.setToolTipText(pathLabel.getFullText());
        pathLabel.setVisible(outputDefined);
        chooseButton.setText(outputDefined ? "Change..." : "Choose...");
        chooseButton.setEnabled(!working);

        // The step is complete while the chosen export and folder are the ones last kept.
        boolean ready = context.hasExport() && outputDefined;
        keepButton.setEnabled(ready && !working);
        // List equality compares both paths in order; kept is null before any success, so done is
        // false then.
        boolean done = ready && List.of(context.exportPath(), context.outputPath()).equals(kept);
        setState(working ? PageStep.Status.State.WORKING
                : done ? PageStep.Status.State.COMPLETE : PageStep.Status.State.INPUT_REQUIRED);
    }

    @Override
    void buildContent(PageBuilder b) {
        addHeader(b, 2);
        b.add(HtmlText.label("Then choose the folder where ChatKeeper saves your conversations, one Markdown file each, and keep them."));

        var s = new PageBuilder.Section("Where should your conversations go?");
        headingLabel.addTo(s);
        pathLabel.setForeground(Colors.ACCENT);
        s.add(pathLabel);
        s.add(chooseButton);
        b.addSection(s);

        var folderChooser = new FolderChooser("Choose a folder for your conversations");
        folderChooser.setCreateAllowed(true);
        chooseButton.addActionListener(e -> {
            // Opens the chooser at the current folder, so Change... starts from it.
            if (appContext.hasOutput()) {
                folderChooser.setSelectedFile(appContext.outputPath().toFile());
            }
            if (folderChooser.showDialog(null, "Choose") == JFileChooser.APPROVE_OPTION) {
                appContext.setOutputPath(folderChooser.getSelectedFile().toPath());
            }
        });

        b.addSpacer();
        keepButton.addActionListener(e -> keep());
        b.add(keepButton);
        b.addSpacer();
        b.add(ConsoleInstaller.console());
        resultLabel.setVisible(false);
        b.add(resultLabel);
    }

    private void keep() {
        // Captured at click time, so a folder changed during the run is not recorded as kept.
        List<Path> paths = List.of(appContext.exportPath(), appContext.outputPath());
        working = true;
        resultLabel.setVisible(false);
        // The context has not changed, so the page refreshes itself to show the working state and
        // disable its buttons.
        refreshState(appContext);
        (new SwingWorker<Integer, Object>() {
            @Override
            protected Integer doInBackground() throws Exception {
                // Keeper prints its progress, which the console shows.
                return Keeper.keep(appContext);
            }

            @Override
            protected void done() {
                // SwingWorker runs done on the event thread, so fields and labels can be changed
                // here.
                working = false;
                try {
                    int count = get();
                    resultLabel.setText("Kept %d conversation%s.".formatted(count, count == 1 ? "" : "s"));
                    resultLabel.setForeground(Colors.OK);
                    // throws when a conversation failed; Keeper has reported it to the console
                    ErrorReporter.finish();
                    // Reached only when finish does not throw, so a partial keep leaves the step
                    // incomplete.
                    kept = paths;
                } catch (ErrorReporter.ExitException ex) {
                    // getFullText gives the count message without its HTML wrapping, so the note
                    // is appended to plain text.
                    resultLabel.setText(resultLabel.getFullText() + " Others could not be kept; the console says why.");
                    resultLabel.setForeground(Colors.ERROR);
                } catch (InterruptedException | ExecutionException ex) {
                    // An ExecutionException wraps what Keeper threw; its cause holds the useful
                    // message.
                    Throwable cause = ex.getCause() == null ? ex : ex.getCause();
                    resultLabel.setText("I couldn't keep your conversations: " + cause);
                    resultLabel.setForeground(Colors.ERROR);
                }
                resultLabel.setVisible(true);
                refreshState(appContext);
            }
        }).execute();
    }
}
