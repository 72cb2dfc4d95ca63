package com.martiansoftware.chatkeeper.lib;

import unnamed.ChatKeeperContext;

/**
 * Holds the program's single shared objects.
 */
public class AppRegistry {

    /**
     * The one context of the program, shared by the window and the commands.
     */
    public static final ChatKeeperContext context = new ChatKeeperContext();

    private AppRegistry() {
    }
}
