package org.garvivo.android.upabattery;

import android.app.Activity;

/**
 * Records a view of the settings page.
 */
public class PrefPageTracker extends PageTracker {
    /**
     * Tracks the settings page of the activity.
     */
    public PrefPageTracker(final Activity activity) {
        super(activity, "settings");
    }
}
