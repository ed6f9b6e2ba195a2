package org.garvivo.android.upabattery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences: each widget's image type, vibration and sound.
 */
public final class WidgetPrefs {
    /**
     * Key of a widget's image type, followed by the widget's id.
     */
    private static final String KEY_IMAGE_TYPE = "image_type_";
    /**
     * Key of the vibration setting.
     */
    private static final String KEY_VIBRATION = "vibration";
    /**
     * Key of the sound setting.
     */
    private static final String KEY_SOUND = "sound";

    /**
     * The single instance, made by the application.
     */
    private static WidgetPrefs instance = null;

    /**
     * Where the settings are kept.
     */
    private final SharedPreferences prefs;

    /**
     * Opens the app's preferences file.
     */
    private WidgetPrefs(final Context context) {
        prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Makes the single instance; the application calls it on create.
     */
    public static void createInstance(final Context context) {
        instance = new WidgetPrefs(context);
    }

    /**
     * Returns the single instance.
     */
    public static WidgetPrefs getInstance() {
        return instance;
    }

    /**
     * Returns the widget's image type, a row of KumamonImageTable; 0 until set.
     */
    public int getImageType(final int widgetId) {
        return prefs.getInt(KEY_IMAGE_TYPE + widgetId, 0);
    }

    /**
     * Stores the widget's image type.
     */
    public void setImageType(final int widgetId, final int type) {
        prefs.edit().putInt(KEY_IMAGE_TYPE + widgetId, type).apply();
    }

    /**
     * Drops the stored settings of a removed widget.
     */
    public void deleteWidget(final int widgetId) {
        prefs.edit().remove(KEY_IMAGE_TYPE + widgetId).apply();
    }

    /**
     * Returns whether the main screen vibrates; on until set.
     */
    public boolean isVibrationOn() {
        return prefs.getBoolean(KEY_VIBRATION, true);
    }

    /**
     * Stores whether the main screen vibrates.
     */
    public void setVibration(final boolean on) {
        prefs.edit().putBoolean(KEY_VIBRATION, on).apply();
    }

    /**
     * Returns whether the main screen plays the sound; on until set.
     */
    public boolean isSoundOn() {
        return prefs.getBoolean(KEY_SOUND, true);
    }

    /**
     * Stores whether the main screen plays the sound.
     */
    public void setSound(final boolean on) {
        prefs.edit().putBoolean(KEY_SOUND, on).apply();
    }
}
