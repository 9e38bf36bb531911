/*
 * Gates engine logging with one static switch: after setDebugEnabled(true) messages go to the
 * "SAEngine" logger at INFO, with null logged as empty.
 */
package com.ixtavan.player.engine;

import java.util.logging.Logger;

public class PlayerGlobalConfig {

    private static boolean debugEnabled;

    private static Logger getLogger() {
        return Logger.getLogger("SAEngine");
    }

    public static void log(String message) {
        if (debugEnabled) {
            String msg = message == null ? "" : message;
            getLogger().info(msg);
        }
    }

    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }

}
