/*
 * Static helpers over one private SharedPreferences file named by PREFS_NAME, which every call
 * opens again by name. The key constants are shared by the settings, timer and service code. Each
 * read supplies its own default: isValue without a default and getBooleanDefault give true,
 * getBoolean gives false, getInt and getLong give 0, and getString gives null. Every write commits
 * synchronously, so a read right after it sees the new value.
 */
package com.renrovan.vdv.radio;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {
    public static final String TAG_32_KBIT = "q32";
    public static final String TAG_64_KBIT = "q64";
    public static final String TAG_ALARM_TIME_HOUR = "alarm_hour";
    public static final String TAG_ALARM_TIME_MINUTES = "alarm_minutes";
    public static final String TAG_ALARM_ON = "alarm_on";
    private static final String PREFS_NAME = "vdv_settings";


    /**
     * Reading a key stored as another type, such as an int key read here as a boolean, makes
     * SharedPreferences throw ClassCastException; the same applies to every getter.
     */
    public static boolean isValue(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getBoolean(name, true);
    }

    public static boolean isValue(Context context, String name, boolean def_value) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getBoolean(name, def_value);
    }

    public static String getString(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getString(name, null);
    }

    public static int getInt(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getInt(name, 0);
    }

    /**
     * The two-argument getInt fixes the default at 0; this overload lets the caller choose it.
     */
    public static int getInt(Context context, String name, int defValue) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getInt(name, defValue);
    }

    public static long getLong(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getLong(name, 0);
    }

    public static boolean getBoolean(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getBoolean(name, false);
    }
    /**
     * Defaults to true, unlike getBoolean; the first quality option uses it so that it counts as
     * chosen before anything is saved.
     */
    public static boolean getBooleanDefault(Context context, String name) {
        SharedPreferences data = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return data.getBoolean(name, true);
    }

    public static void setValue(Context context, String name, boolean value) {
        SharedPreferences.Editor out = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        out.putBoolean(name, value);
        // commit writes synchronously and returns success, which is ignored here.
        out.commit();
    }

    public static void setValue(Context context, String name, String value) {
        SharedPreferences.Editor out = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        out.putString(name, value);
        out.commit();
    }

    public static void setValue(Context context, String name, int value) {
        SharedPreferences.Editor out = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        out.putInt(name, value);
        out.commit();
    }

    public static void setValue(Context context, String name, long value) {
        SharedPreferences.Editor out = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        out.putLong(name, value);
        out.commit();
    }

}
