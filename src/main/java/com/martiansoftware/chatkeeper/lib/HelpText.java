/*
 * Builds the usage text in jansi's @|style text|@ markup, filling in the program name that
 * Main.programName holds when getText runs.
 */
package com.martiansoftware.chatkeeper.lib;

import com.martiansoftware.chatkeeper.Main;

/**
 * The program's usage, in jansi markup.
 */
public class HelpText {

    public static String getText() {
        // Every %1$s refers to the single argument to formatted, so one name fills all four usage
        // lines.
        return """
                @|bold ChatKeeper|@ turns a ChatGPT data export into one Markdown file per conversation.

                @|bold Usage:|@
                  @|bold %1$s|@                           opens the window
                  @|bold %1$s|@ <export>                  opens the window with that export
                  @|bold %1$s keep|@ <export> <folder>    writes each conversation of <export> into <folder>
                  @|bold %1$s --help|@                    shows this help

                <export> is the .zip that ChatGPT sends, its conversations.json or
                conversations-000.json, or a folder holding them.
                """.formatted(Main.programName);
    }
}
