/*
 * Draws the small battery widget. Each instance shows a picture picked from BatteryState.level and
 * from that instance's stored image type, and a tap opens MainActivity with the widget id. Every
 * redraw goes through updateWidget, which is reached in three ways: from onUpdate for the
 * framework's ids, from a battery-changed broadcast for all of this provider's widgets, or from a
 * preference-changed broadcast for one widget. onDeleted drops the stored settings of removed
 * widgets.
 */
package org.garvivo.android.upabattery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

/**
 * This class is serving the battery widget of the small size.
 */
public class PesoWidgetProvider extends AppWidgetProvider {
    /**
     * Base of the per-widget data URI on the click intent; updateWidget appends the widget id to
     * it.
     */
    private static final Uri batteryUri = Uri.parse("content://org.garvivo.android.omoshirobattery");

    /**
     * Sent as the "is_big" extra; false marks the small widget.
     */
    private static boolean isBig = false;

    private static void clearWidgetData(final Context context, final int widgetId) {
        WidgetPrefs.getInstance().deleteWidget(widgetId);
    }

    /**
     * Only ids placed from this provider are returned, so big widgets are not redrawn here.
     */
    public static int[] getWidgetIds(final Context context){
        final ComponentName thisWidget = new ComponentName(context, PesoWidgetProvider.class);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager.getAppWidgetIds(thisWidget);
    }

    /**
     * Four bands of 25 pick the column within the chosen row of smallImages: 0–24 gives column 0,
     * 25–49 column 1, 50–74 column 2, and anything else column 3. For example, level 60 gives
     * column 2, while 100 or a negative level gives column 3.
     */
    private static int getKumamonImage(final int table, final int level) {
        if (level >= 0 && level <= 24) {
            return KumamonImageTable.smallImages[table][0];
        } else if (level >= 25 && level <= 49) {
            return KumamonImageTable.smallImages[table][1];
        } else if (level >= 50 && level <= 74) {
            return KumamonImageTable.smallImages[table][2];
        } else {
            return KumamonImageTable.smallImages[table][3];
        }
    }

    /**
     * This is the method to update the UI of the small widget.
     */
    private static void updateWidget(final Context context, final int widgetId){
        final RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);
        // The image type stored for this widget selects the row.
        final int table = WidgetPrefs.getInstance().getImageType(widgetId);
        final int image = getKumamonImage(table, BatteryState.level);
        views.setImageViewResource(R.id.ImageKumamon, image);

        {
            // Appending the id makes the intents differ in their data. With the same request code
            // 0, each widget then gets its own PendingIntent rather than one reused with another
            // widget's id.
            final Uri uri = ContentUris.withAppendedId(batteryUri, widgetId);
            final Intent intent = new Intent(context, MainActivity.class);
            intent.setData(uri);
            intent.putExtra("is_big",isBig);
            final PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.ImageKumamon, pending);
        }

        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        for (final int id : appWidgetIds) {
            clearWidgetData(context, id);
        }
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(final Context context) {
        super .onEnabled(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class maps the standard widget broadcasts to onUpdate, onDeleted, onEnabled and
        // onDisabled; the custom actions are checked afterwards.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        if (TextUtils.equals(action, "org.garvivo.android.upabattery.action.BATTERY_CHANGED")) {
            // Every placed small widget is redrawn with the current level.
            final int[] widgetIds = getWidgetIds(context);
            for (final int id : widgetIds) {
                updateWidget(context, id);
            }
        } else if (TextUtils.equals(action, "org.garvivo.android.upabattery.action.PREF_CHANGED")) {
            // The intent must carry extras; a missing id falls back to the invalid id, 0.
            final Bundle extras = intent.getExtras();
            final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            updateWidget(context, widgetId);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
            final int[] widgetIds) {
        super.onUpdate(context, appWidgetManager, widgetIds);

        for (final int id : widgetIds) {
            updateWidget(context, id);
        }
    }
}
