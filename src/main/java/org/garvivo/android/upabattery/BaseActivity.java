package org.garvivo.android.upabattery;

import android.app.Activity;
import android.util.Log;

/**
 * Base of the app's screens. The app has no analytics server, so actions are recorded to the
 * Android log.
 */
public class BaseActivity extends Activity {
    /**
     * The log tag of every record the app writes.
     */
    public static final String TAG = "UpaBattery";

    /**
     * Records a user's action on this screen.
     */
    protected void recordAction() {
        Log.i(TAG, "action on " + getClass().getSimpleName());
    }
}
