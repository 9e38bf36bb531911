/*
 * Sets up the player SDK from an Application: it keeps the context in a static field, opens a
 * private SharedPreferences file, hands the context to the download client and makes sure a device
 * UUID exists. The preferences hold the current user's download database name and the UUID, which
 * is also pushed into PlayerUuidStore. init must run before the database-name methods, since they
 * read the static context.
 */
package com.baijiahulian;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiahulian.downloader.DownloadClient;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.download.db.DownloadDBManager;
import com.baijiahulian.player.playerview.PlayerConstants;
import com.baijiahulian.player.playerview.report.PlayerUuidStore;

public class BJVideoPlayerSDK {

    private static BJVideoPlayerSDK INSTANCE;
    private static final String SP_NAME = "sp_bj_video_player";
    private static final String SP_KEY_CUR_USER_DB_INFO = "sp_key_cur_user_info";
    private static final String SP_KEY_UUID = "sp_key_uuid";
    private static final String SP_KEY_HAS_UUID = "sp_key_has_uuid";

    private static Context context;
    private SharedPreferences sp;

    /**
     * INSTANCE is only read here, so a new object is returned while it stays null; shared state
     * lives in the static context, which is why the other methods re-open the preferences from it.
     */
    public static BJVideoPlayerSDK getInstance() {
        if (INSTANCE == null) {
            return new BJVideoPlayerSDK();
        } else {
            return INSTANCE;
        }
    }

    public void init(Application context) {
        this.context = context;
        sp = this.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        initDownload();
        getUUID();
    }

    public void setBaseUrl(String url) {
        PlayerConstants.BASE_URL = url;
    }

    private void initDownload() {
        DownloadClient.init(context);
    }

    /**
     * Rejects an empty name or one without the ".db" suffix with IllegalStateException; apply
     * saves the value asynchronously.
     */
    public void setCurUserDBName(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalStateException("db name cannot be empty");
        } else if (!dbName.endsWith(".db")) {
            throw new IllegalStateException("db name should end with \".db\"");
        }
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_CUR_USER_DB_INFO, dbName);
        editor.apply();
    }

    public String getCurUserDBName() {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Falls back to "bj_v_downloader.db" until setCurUserDBName has stored a name.
        return sp.getString(SP_KEY_CUR_USER_DB_INFO, "bj_v_downloader.db");
    }

    public void releaseDownloadClient() {
        VideoDownloadService.DOWNLOAD_MANAGER = null;
        VideoDownloadManager.mInstance = null;
        DownloadDBManager.INSTANCE = null;
    }

    /**
     * Returns "" when there are neither preferences nor a context; otherwise reuses the stored
     * UUID when the has-UUID flag is set, or generates and saves a new one with the flag, passing
     * the result to PlayerUuidStore either way.
     */
    public String getUUID() {
        if (sp == null) {
            if (context == null) {
                return "";
            }
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        if (sp.getBoolean(SP_KEY_HAS_UUID, false)) {
            PlayerUuidStore.setUuid(sp.getString(SP_KEY_UUID, ""));
            return sp.getString(SP_KEY_UUID, "");
        } else {
            String s = generateUUID();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SP_KEY_UUID, s);
            editor.putBoolean(SP_KEY_HAS_UUID, true);
            editor.apply();
            PlayerUuidStore.setUuid(s);
            return s;
        }
    }

    private String generateUUID() {
        // Joins 2, 1, 1, 1 and 3 four-digit seeds to get the 8-4-4-4-12 hex layout.
        return String.format("%s-%s-%s-%s-%s", seed() + seed(), seed(), seed(), seed(), seed() + seed() + seed());
    }

    private String seed() {
        // (random+1)*0x10000 lies in [0x10000, 0x20000), so the hex string has five digits
        // starting with 1, and dropping that digit keeps four with leading zeros; e.g. 0.5 gives
        // 0x18000, "18000", then "8000".
        return Integer.toHexString((int) ((Math.random() + 1) * 0x10000)).substring(1);
    }
}
