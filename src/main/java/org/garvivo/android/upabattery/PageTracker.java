package org.garvivo.android.upabattery;

import android.app.Activity;
import android.util.Log;

/**
 * Records a view of one of the app's pages to the Android log.
 */
public class PageTracker {
    /**
     * The line written for each view.
     */
    private final String record;

    /**
     * Prepares the record of the page shown by the activity.
     */
    public PageTracker(final Activity activity, final String page) {
        record = "page " + page + " viewed in " + activity.getClass().getSimpleName();
    }

    /**
     * Records the page view.
     */
    public void track() {
        Log.i(BaseActivity.TAG, record);
    }
}
