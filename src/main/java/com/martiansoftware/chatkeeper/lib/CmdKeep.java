/*
 * Picocli's keep subcommand takes two positional paths, puts them into the shared context held by
 * AppRegistry, and runs Keeper.keep on that context. The exit code comes back as call's return
 * value: 0 when keep returns, and 1 when it throws, after ErrorReporter has printed the error and
 * also stored 1.
 */
package com.martiansoftware.chatkeeper.lib;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

import unnamed.ChatKeeperContext;
import unnamed.ErrorReporter;
import unnamed.Keeper;

/**
 * The keep command: writes each conversation of an export as a Markdown file into a folder.
 */
@Command(name = "keep", mixinStandardHelpOptions = true, versionProvider = CmdAll.ManifestVersion.class,
        description = "Writes each conversation of a ChatGPT export as a Markdown file into a folder.")
public class CmdKeep implements Callable<Integer> {

    @Parameters(index = "0", paramLabel = "<export>",
            description = "the export: the .zip from ChatGPT, its conversations.json or conversations-000.json, or a folder holding them")
    Path export;

    @Parameters(index = "1", paramLabel = "<folder>", description = "the folder to write the Markdown files into")
    Path folder;

    @Override
    public Integer call() {
        ChatKeeperContext context = AppRegistry.context;
        // Each setter runs the context's listeners, so anything registered sees the export set
        // before the output folder.
        context.setExportPath(export);
        context.setOutputPath(folder);
        try {
            Keeper.keep(context);
            return 0;
        } catch (Exception e) {
            ErrorReporter.report(e, "reading " + export, 1);
            return 1;
        }
    }
}
