package org.garvivo.android.upabattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives the system's battery changes, keeps the level and tells both widget providers.
 */
public class BatteryState extends BroadcastReceiver {
    /**
     * The battery level in percent, read by both widget providers; -1 while unknown.
     */
    public static int level = -1;

    /**
     * Sets level from the broadcast, then sends BATTERY_CHANGED to the app's own package.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = raw * 100 / scale;
        final Intent changed = new Intent("org.garvivo.android.upabattery.action.BATTERY_CHANGED");
        changed.setPackage(context.getPackageName());
        context.sendBroadcast(changed);
    }
}
