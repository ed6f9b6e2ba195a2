package org.garvivo.android.upabattery;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The application: makes the settings' single instance and listens to the battery.
 */
public class UpaBatteryApplication extends Application {
    /**
     * The system sends battery changes only to receivers registered at run time.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        WidgetPrefs.createInstance(this);
        registerReceiver(new BatteryState(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
