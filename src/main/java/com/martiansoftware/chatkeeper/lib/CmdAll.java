package com.martiansoftware.chatkeeper.lib;

import picocli.CommandLine.Command;
import picocli.CommandLine.IVersionProvider;

/**
 * The top command. Its name is Main.programName's default; Main renames it after the native
 * launcher when there is one.
 */
@Command(name = "chatkeeper", mixinStandardHelpOptions = true, versionProvider = CmdAll.ManifestVersion.class,
        subcommands = CmdKeep.class,
        description = "Turns a ChatGPT data export into one Markdown file per conversation.")
public class CmdAll {

    /**
     * The version from the jar's manifest.
     */
    static class ManifestVersion implements IVersionProvider {

        @Override
        public String[] getVersion() {
            String version = CmdAll.class.getPackage().getImplementationVersion();
            return new String[] {"ChatKeeper " + (version == null ? "(development build)" : version)};
        }
    }
}
