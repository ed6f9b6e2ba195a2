/*
 * Drives the settings screen under Robolectric: both switches are tapped, each switch's image is
 * checked against the value WidgetPrefs stores, a second screen reads the stored values back, and
 * the back button ends it. A fresh test starts with no stored values, so WidgetPrefs' defaults
 * make both switches start on.
 */
package org.garvivo.android.upabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {
    /**
     * Returns the drawable id that the view shows.
     */
    private static int imageOf(final PrefActivity activity, final int id) {
        // The shadow gives the resource id the drawable was made from, which works because the
        // switch sets its images with setImageResource.
        final ArtsSwitchImageView view = activity.findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Each switch flips its image and the stored value, a new screen shows them, back finishes.
     */
    @Test
    public void switchesFlipAndStoreTheSettings() {
        // The instance UpaBatteryApplication.onCreate made, which Robolectric runs before each
        // test.
        final WidgetPrefs prefs = WidgetPrefs.getInstance();
        final PrefActivity activity = Robolectric.buildActivity(PrefActivity.class).setup().get();
        assertEquals(R.drawable.img_switch_on, imageOf(activity, R.id.ImageVibrationOnOff));
        assertEquals(R.drawable.img_switch_on, imageOf(activity, R.id.ImageSoundOnOff));

        activity.findViewById(R.id.ImageVibrationOnOff).performClick();
        activity.findViewById(R.id.ImageSoundOnOff).performClick();
        assertFalse(prefs.isVibrationOn());
        assertFalse(prefs.isSoundOn());
        assertEquals(R.drawable.img_switch_off, imageOf(activity, R.id.ImageVibrationOnOff));
        // Built after the taps, this screen can only show off by reading the stored values, not
        // the first screen's images.
        final PrefActivity reopened = Robolectric.buildActivity(PrefActivity.class).setup().get();
        assertEquals(R.drawable.img_switch_off, imageOf(reopened, R.id.ImageVibrationOnOff));
        assertEquals(R.drawable.img_switch_off, imageOf(reopened, R.id.ImageSoundOnOff));

        // Only vibration flips back while sound stays off, so each switch writes just its own key.
        activity.findViewById(R.id.ImageVibrationOnOff).performClick();
        assertTrue(prefs.isVibrationOn());
        assertFalse(prefs.isSoundOn());
        assertEquals(R.drawable.img_switch_on, imageOf(activity, R.id.ImageVibrationOnOff));

        final View back = activity.findViewById(R.id.ButtonBack);
        back.performClick();
        assertTrue(activity.isFinishing());
        // Two screens were created (activity and reopened) and four taps were made (805, 806, 814
        // and the back button), giving six records under the shared tag.
        assertEquals("2 page views and 4 actions", 6, ShadowLog.getLogsForTag(BaseActivity.TAG).size());
    }
}
