/*
 * Tests both widget providers with ShadowAppWidgetManager standing in for the home screen. Battery
 * broadcasts reach the providers through BatteryState, PREF_CHANGED redraws one widget, a tap
 * starts MainActivity, a deletion drops the widget's settings, and the package-replaced broadcast
 * leaves the preferences as they were. The two static helpers are shared with MainActivityTest.
 */
package org.garvivo.android.upabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The two widgets, as a home screen places, redraws, taps and removes them, and the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The app, as the device started it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The home screen's widgets.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Sends the system's battery broadcast and lets the receivers run.
     */
    static void sendBattery(final int level, final int scale) {
        // Reaches the BatteryState registered at run time by UpaBatteryApplication, which sets
        // level to level*100/scale and then sends BATTERY_CHANGED to the app's package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        // Runs the queued receivers, including BatteryState's own follow-up broadcast, so both
        // widgets are redrawn before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable id that the placed widget shows.
     */
    static int imageOf(final ShadowAppWidgetManager home, final int widgetId) {
        // getViewFor gives the view the home screen built from the widget's RemoteViews.
        final ImageView image = home.getViewFor(widgetId).findViewById(R.id.ImageKumamon);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Both widgets follow the battery and their own image type; a tap opens the main screen.
     */
    @Test
    public void widgetsShowTheirImageForBatteryAndType() {
        final int small = home.createWidget(PesoWidgetProvider.class, R.layout.widget);
        final int big = home.createWidget(PesoWidgetProvider2.class, R.layout.widget2);
        // Level 60 falls in the 50 to 74 quarter, column 2; the row is 0 because no image type is
        // stored yet.
        sendBattery(60, 100);
        assertEquals(KumamonImageTable.smallImages[0][2], imageOf(home, small));
        assertEquals(KumamonImageTable.bigImages[0][2], imageOf(home, big));
        // Level 10 falls in the 0 to 24 quarter, column 0.
        sendBattery(10, 100);
        assertEquals(KumamonImageTable.smallImages[0][0], imageOf(home, small));
        assertEquals(KumamonImageTable.bigImages[0][0], imageOf(home, big));

        // Storing the type alone redraws nothing; the redraw comes from the PREF_CHANGED that
        // follows.
        WidgetPrefs.getInstance().setImageType(small, 1);
        // Sent to the small provider's class with this widget's id, so only the small widget
        // redraws, now in row 1 at the unchanged level 10 (column 0).
        app.sendBroadcast(new Intent("org.garvivo.android.upabattery.action.PREF_CHANGED")
                .setClass(app, PesoWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KumamonImageTable.smallImages[1][0], imageOf(home, small));
        assertEquals(KumamonImageTable.bigImages[0][0], imageOf(home, big));

        home.getViewFor(small).findViewById(R.id.ImageKumamon).performClick();
        final Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // MainActivity.onCreate reads the widget id back from this last segment with
        // ContentUris.parseId.
        assertEquals(String.valueOf(small), tap.getData().getLastPathSegment());
        // The default passed here is true, so this passes only if the tap intent sets is_big to
        // false outright.
        assertFalse(tap.getBooleanExtra("is_big", true));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app, PesoWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small));
        shadowOf(Looper.getMainLooper()).idle();
        // getImageType returns 0 once the key is gone, so the stored 1 was removed.
        assertEquals(0, WidgetPrefs.getInstance().getImageType(small));
    }

    /**
     * Each quarter's edges, and a level out of another scale, pick the right column.
     */
    @Test
    public void levelPicksItsQuarter() {
        final int small = home.createWidget(PesoWidgetProvider.class, R.layout.widget);
        // Both edges of each quarter, plus level -1: with EXTRA_LEVEL -1 and scale 100,
        // BatteryState computes -100/100 = -1, and the test expects column 3 for it.
        final int[][] levelAndColumn = {{0, 0}, {24, 0}, {25, 1}, {49, 1}, {50, 2}, {74, 2},
            {75, 3}, {100, 3}, {-1, 3}};
        for (final int[] pair : levelAndColumn) {
            sendBattery(pair[0], 100);
            assertEquals("level " + pair[0], KumamonImageTable.smallImages[0][pair[1]],
                    imageOf(home, small));
        }
        // 30 of a scale of 50 gives 30*100/50 = 60, column 2, the same as 60 of 100.
        sendBattery(30, 50);
        assertEquals(KumamonImageTable.smallImages[0][2], imageOf(home, small));
    }

    /**
     * The upgrade broadcast reaches UpgradeReceiver and leaves the settings as they were.
     */
    @Test
    public void upgradeChangesNothing() {
        // Widget id 7 was never placed; it only puts a non-default image type next to a
        // non-default sound setting.
        WidgetPrefs.getInstance().setImageType(7, 1);
        WidgetPrefs.getInstance().setSound(false);
        final Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)
                .setPackage(app.getPackageName());
        // Checks that the manifest resolves this broadcast first to UpgradeReceiver, so the
        // comparison below really covers a receiver that ran.
        assertEquals(UpgradeReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name);
        // The whole preferences file as text, compared after the broadcast has been delivered.
        final String before = app.getSharedPreferences("widget_prefs", 0).getAll().toString();
        app.sendBroadcast(replaced);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, app.getSharedPreferences("widget_prefs", 0).getAll().toString());
    }
}
