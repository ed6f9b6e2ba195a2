package org.garvivo.android.upabattery;

import android.app.Activity;

/**
 * Records a view of the recover-signal page.
 */
public class RecoverPageTracker extends PageTracker {
    /**
     * Tracks the recover-signal page of the activity.
     */
    public RecoverPageTracker(final Activity activity) {
        super(activity, "recover_signal");
    }
}
