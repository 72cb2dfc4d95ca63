/*
 * Builds a wizard page where the user points the app at a conversation export, either with the
 * choose button or through a path already held in the shared context, and checks that file off the
 * event thread. checkExport disables the button and opens the export in a SwingWorker. On success
 * it stores the path in appContext; on failure it clears it. done() then shows either the
 * conversation count or the error, and re-enables the button. refreshState reads the same context
 * to set the heading's validity, the path label, the page state and the button caption, so it
 * reflects whatever the last check stored.
 */
package unnamed;

import com.squareup.moshi.JsonEncodingException;

import dev.dirs.UserDirectories;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Wizard Page that lets the user choose the location of a ChatGPT export file.
 */
class ExportPickerPage extends Wizard.WizardPage {

    /**
     * The heading is wrapped in a holder so that its valid flag and its error text can be switched
     * by refreshState and by the background check.
     */
    private final ComponentHolder<JLabel> headingLabel = new ComponentHolder<>(HtmlText.label("<b>My ChatGPT Export file is:</b>"));
    private final StatusLabel pathLabel = new StatusLabel("No file selected").multiline(true);
    /**
     * Hidden until a check starts; it then shows the progress text and later the conversation
     * count.
     */
    private final StatusLabel statusLabel = new StatusLabel("").multiline(true);
    private final JButton chooseButton = new JButton("Choose...");

    @Override
    void refreshState(ChatKeeperContext context) {
        // One flag drives the heading, path label, page state and button caption, so they cannot
        // disagree with each other.
        boolean exportDefined = context.hasExport();

        headingLabel.setValid(exportDefined);
        pathLabel.setText(exportDefined ? context.exportPath().toString() : "Not Set");
        pathLabel.setToolTipText(pathLabel.getFullText());
        pathLabel.setVisible(exportDefined);

        setState(exportDefined ? PageStep.Status.State.COMPLETE : PageStep.Status.State.INPUT_REQUIRED);
        chooseButton.setText(exportDefined ? "Change..." : "Choose...");
    }

    ExportPickerPage(Wizard w) {
        super(w, "ChatGPT Export");
    }

    /**
     * Build the page contents.
     */
    @Override
    void buildContent(PageBuilder b) {
        addHeader(b, 1);
        b.add(HtmlText.label("ChatKeeper first needs to know where to find the conversation export file that you received from ChatGPT."));
        b.addSpacer();
        b.add(HtmlText.builder()
                .text("If you don't have an export file (or need a new one), you can request one from ChatGPT by going ")
                .link(new Hyperlink("here", "https://chatgpt.com/#settings/DataControls"))
                .text(" and clicking \"Export\".  You'll receive an email notification when it's ready.")
        );

        var s = new PageBuilder.Section("Where did you save your ChatGPT Export?");

        s.add(HtmlText.label("""
                It probably has a long, cryptic-looking file name ending with ".zip",
                or perhaps your browser unzipped it and saved a "%s" or "%s" file.
                Either is fine.
                """.formatted("conversations.json", "conversations-000.json")));
        s.addSpacer();
        headingLabel.addTo(s);
        pathLabel.setForeground(Colors.ACCENT);
        s.add(pathLabel);
        statusLabel.setVisible(false);
        s.add(statusLabel);

        s.add(chooseButton);

        s.add(HtmlText.label("<br/><i>Tip: you can drag and drop your export file onto this window, too.</i>"));

        // The chooser is created once per build, so its current directory and selection carry over
        // between clicks of the button.
        var fileChooser = new FileChooser();

        // The dialog starts in the user's download folder only when one is reported and it exists
        // as a directory; otherwise the chooser keeps its own default.
        UserDirectories userDirs = UserDirectories.get();
        if (userDirs!=null) {
            String downloadDir = userDirs.downloadDir;
            if (downloadDir!=null) {
                var downloads = new File(downloadDir);
                if (downloads.isDirectory()) {
                    fileChooser.setCurrentDirectory(downloads);
                }
            }
        }

        chooseButton.setName("choose-chatgpt-export");
        chooseButton.addActionListener(e -> {
            // Preselecting the stored export means reopening the dialog lands on the file already
            // in use.
            Path preselect = appContext.exportPath();
            if (null!=preselect) {
                fileChooser.setSelectedFile(preselect.toFile());
            }
            fileChooser.showOpenDialog(null);
            // Cancelling leaves the context and all labels as they were.
            if (fileChooser.wasCanceled()) {
                Log.debug("Canceled!");
            } else {
                Path selected = fileChooser.getSelectedFile().toPath();
                checkExport(selected);
            }
        });
        // A path already held in the context is checked again when the page is built, so a file
        // that has since become unreadable is caught at once.
        if (appContext.hasExport()) {
            checkExport(appContext.exportPath());
        }
        b.addSection(s);

    }

    void checkExport(Path export) {
        // The button stays disabled while a check runs so a second check cannot overlap; done()
        // re-enables it in every branch.
        chooseButton.setEnabled(false);
        headingLabel.clearError();
        statusLabel.setText("Checking your Chat Export...");
        statusLabel.setVisible(true);
        (new SwingWorker<Result<String>,Object>() {
            @Override
            protected Result<String> doInBackground() throws Exception {
                String message;
                boolean state;
                try {
                    ExportReader exportReader = ExportReader.open(export, false);
                    // The plural suffix is chosen from the count, e.g. 1 gives "1 conversation"
                    // and 3 gives "3 conversations".
                    message = "<html><i>This export contains %d conversation%s.</i></html>".formatted(exportReader.conversations().size(), exportReader.conversations().size()==1 ? "" : "s");
                    state = true;
                    // The path is stored only after the export opened; any exception clears it, so
                    // the context does not keep an export that failed to open.
                    appContext.setExportPath(export);
                } catch (Exception ex) {
                    state = false;
                    appContext.setExportPath(null);
                    message = "%s<br/><br/><b>I'm not able to read this ChatGPT Export!</b>  %s<br/><br/>Exports can be very large - perhaps your download was interrupted?".formatted(export, describeError(ex));
                }
                return new Result<>(message, state);
            }

            @Override
            protected void done() {
                try {
                    // doInBackground catches its own exceptions and returns them as a failed
                    // Result, so the catch below only absorbs errors from get() itself.
                    Result<String> r = get();
                    if (!r.success()) {
                        statusLabel.setVisible(false);
                        headingLabel.showError(r.get());
                        // On failure the progress text is hidden and the message moves onto the
                        // heading, with the caption inviting another choice.
                        chooseButton.setText("Choose another...");
                    } else {
                        statusLabel.setText(r.get());
                        statusLabel.setVisible(true);
                        headingLabel.clearError();
                        // we got a valid export
                    }
                } catch (Exception ex) {
                }
                chooseButton.setEnabled(true);
            }
        }).execute();
    }

    /**
     * JSON parse failures get a fixed sentence, and IOExceptions whose message names either
     * conversation file are returned as is. Everything else falls through to a generic line built
     * from toString(), including IOExceptions with a null message or any other message.
     */
    private String describeError(Exception e) {
        if (e instanceof JsonEncodingException) {
            return "This export's conversation JSON file does not appear to contain valid JSON.";
        } else if (e instanceof IOException ioe) {
            if (ioe.getMessage() != null) {
                String msg = ioe.getMessage();
                if (msg.contains("conversations.json") || msg.contains("conversations-000.json")) {
                    return ioe.getMessage();
                }
            }
        }
        return "The error I encountered was a %s".formatted(e.toString());
    }
}
