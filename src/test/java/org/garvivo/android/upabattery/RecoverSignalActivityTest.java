/*
 * Tests the recover-signal screen under Robolectric, moving the main looper's clock with
 * MainActivityTest.run to step through the screen's timed steps. One test follows a full recovery:
 * airplane mode turned on, the reception image changing, a second tap ignored, airplane mode off
 * at 6.4 s, then the end status. The other checks that a tap is refused while airplane mode is
 * already on.
 */
package org.garvivo.android.upabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The recover-signal screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverSignalActivityTest {
    /**
     * The app, as the device started it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen, opened.
     */
    private final RecoverSignalActivity activity =
            Robolectric.buildActivity(RecoverSignalActivity.class).setup().get();

    /**
     * Returns the airplane mode setting, which lives in Settings.Global.
     */
    private int airplaneMode() {
        // The default of -1 keeps an unset value apart from 0, which means off.
        return Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1);
    }

    /**
     * Returns the status text shown.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.TextStatus)).getText().toString();
    }

    /**
     * A recovery turns airplane mode on, animates, turns it off at 6.4 s and ends after the beacon.
     */
    @Test
    public void recoveryTogglesAirplaneMode() throws InterruptedException {
        activity.findViewById(R.id.ButtonRecover).performClick();
        assertEquals(1, airplaneMode());
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.get(0).getAction());
        // The broadcast's state extra is true for airplane mode turned on.
        assertTrue(sent.get(0).getBooleanExtra("state", false));
        assertEquals(app.getString(R.string.recovering_start), status());

        final ImageView image = activity.findViewById(R.id.ImageReception);
        MainActivityTest.run(800);
        // After 800 ms the reception image has moved to img_reception_02, and after another 800 ms
        // to img_reception_01.
        assertEquals(R.drawable.img_reception_02, shadowOf(image.getDrawable()).getCreatedFromResId());
        MainActivityTest.run(800);
        assertEquals(R.drawable.img_reception_01, shadowOf(image.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.ButtonRecover).performClick();
        assertEquals("a second tap starts nothing", 1, sent.size());

        // 800 + 800 + 4799 = 6399 ms since the tap, so airplane mode is still on; the next
        // millisecond reaches 6400 and turns it off.
        MainActivityTest.run(4799);
        assertEquals(1, airplaneMode());
        MainActivityTest.run(1);
        assertEquals(0, airplaneMode());
        assertEquals(app.getString(R.string.recovering), status());

        MainActivityTest.run(12000);
        // Thread.sleep lets real time pass, which advancing the looper's clock does not; each
        // round then idles the looper to run anything posted to it, for at most 200 rounds of 50
        // ms.
        for (int i = 0; i < 200 && !status().equals(app.getString(R.string.recovering_end)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.recovering_end), status());
        activity.findViewById(R.id.ButtonBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * With airplane mode already on, a tap shows the error and changes nothing.
     */
    @Test
    public void refusesWhileAirplaneModeIsOn() {
        // Set before the tap, so the screen finds airplane mode already on.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        activity.findViewById(R.id.ButtonRecover).performClick();
        assertEquals(app.getString(R.string.recovering_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, airplaneMode());
        // An empty status means the refused tap never wrote one.
        assertEquals("", status());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Ten seconds of looper time show that no delayed step turns airplane mode off afterwards.
        MainActivityTest.run(10000);
        assertEquals(1, airplaneMode());
    }
}
