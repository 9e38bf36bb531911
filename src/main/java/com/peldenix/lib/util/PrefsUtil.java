/*
 * Reads and writes app settings through Android SharedPreferences. The typed get and put pairs
 * fetch the default preferences for the given context on every call, and they write with apply(),
 * which saves in the background. The generic put and get call init first, which reassigns the
 * shared static prefs to a private file named by the app string resource. They then pick the typed
 * accessor from the runtime class of the value or the default. clear empties whichever
 * SharedPreferences it is handed.
 */
package com.peldenix.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldenix.lib.R;

/**
 * SharedPreferences(PrefsUtil)封装
 */
public class PrefsUtil {
    /**
     * Reassigned by each init call; put and get rely on that call having run.
     */
    public static SharedPreferences prefs;

    public static String getString(Context context, String key, String defValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defValue);
    }

    public static boolean contains(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains(key);
    }

    public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defaultValue);
    }

    public static void init(Context context){
        prefs = context.getSharedPreferences(context.getString(R.string.app), Context.MODE_PRIVATE);
    }

    public static <T> void put(Context context, String key, T value){
        // init runs first, so prefs is set here even when nothing else has called init.
        init(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Values of any other type, including null, add nothing, though apply still runs.
        if(value instanceof String){
            editor.putString(key, value.toString());
        }else if(value instanceof Integer){
            editor.putInt(key, (Integer) value);
        }else if(value instanceof Long){
            editor.putLong(key, (Long) value);
        }else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        }else if(value instanceof Double){
            // Precision is lost: 0.1 is saved as 0.1f, and get later returns 0.10000000149011612.
            editor.putFloat(key, ((Double) value).floatValue());//存double类型要强转float
        }else if(value instanceof Float){
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }

    /**
     * The default's runtime class picks the accessor, and the stored key must have that type, or
     * SharedPreferences throws ClassCastException. A Float default, a null default or any other
     * type returns null even when the key exists.
     */
    public static <T> T get(Context context, String key, T defaultValue){
        init(context);
        if(defaultValue instanceof String) return (T) prefs.getString(key, defaultValue.toString());
        if(defaultValue instanceof Integer) return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        if(defaultValue instanceof Long) return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        if(defaultValue instanceof Boolean) return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        // Doubles are read back from the float slot that put wrote and are then widened, matching
        // the cast in put.
        if(defaultValue instanceof Double) return (T) Double.valueOf(prefs.getFloat(key, ((Double) defaultValue).floatValue()));
        return null;
    }

    /**
     * Clears only the preferences object passed in, committing with apply so the write finishes in
     * the background.
     */
    public static void clear(Context context, SharedPreferences prefs){
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

}
