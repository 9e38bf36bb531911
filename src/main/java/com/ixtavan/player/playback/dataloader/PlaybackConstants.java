/*
 * Base address for PBDataLoader's third endpoints; non-final, and read each time a loader is
 * constructed.
 */
package com.ixtavan.player.playback.dataloader;

public class PlaybackConstants {
    public static String BASE_URL = "https://api.playback.example";
}
