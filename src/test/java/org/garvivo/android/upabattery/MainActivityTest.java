package org.garvivo.android.upabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The main screen, opened from a widget's tap or from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app, as the device started it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The home screen's widgets.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Each sound player made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Gives the sound its length, as the device does, and keeps each player made.
     */
    @Before
    public void setUpSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.battery), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(final MediaPlayer player, final ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    /**
     * Runs the main looper for the given time.
     */
    static void run(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the drawable id that the character shows.
     */
    private static int imageOf(final MainActivity activity) {
        final UpaGifImageView character = activity.findViewById(R.id.ImageChar);
        return shadowOf(character.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the battery to 60 and opens the main screen by a tap on the placed widget.
     */
    private MainActivity openFromWidget(final int widgetId) {
        ReceiversTest.sendBattery(60, 100);
        home.getViewFor(widgetId).findViewById(R.id.ImageKumamon).performClick();
        final Intent tap = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, tap).setup().get();
    }

    /**
     * Opened from the small widget: animation, sound, vibration, the image type and the buttons.
     */
    @Test
    public void fromSmallWidgetAnimatesAndChangesItsImage() {
        final int small = home.createWidget(PesoWidgetProvider.class, R.layout.widget);
        final MainActivity activity = openFromWidget(small);
        final UpaGifImageView character = activity.findViewById(R.id.ImageChar);
        run(500);
        assertNotEquals(R.drawable.img_char_001, imageOf(activity));
        assertTrue(players.get(0).isPlaying());
        assertEquals(300L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());

        character.performClick();
        assertFalse(character.isAnimating());
        assertEquals(R.drawable.img_char_001, imageOf(activity));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        character.performClick();
        assertTrue(character.isAnimating());
        run(2500);
        assertFalse("the animation ends with the sound", character.isAnimating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        activity.findViewById(R.id.ButtonChangeImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WidgetPrefs.getInstance().getImageType(small));
        assertEquals(KumamonImageTable.smallImages[1][2], ReceiversTest.imageOf(home, small));
        activity.findViewById(R.id.ButtonChangeImage).performClick();
        assertEquals(0, WidgetPrefs.getInstance().getImageType(small));

        activity.findViewById(R.id.ButtonPref).performClick();
        assertEquals(PrefActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ButtonRecoverSignal).performClick();
        assertEquals(RecoverSignalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opened from the big widget, the image button has the big provider redraw it.
     */
    @Test
    public void fromBigWidgetChangesItsImage() {
        final int big = home.createWidget(PesoWidgetProvider2.class, R.layout.widget2);
        openFromWidget(big).findViewById(R.id.ButtonChangeImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KumamonImageTable.bigImages[1][2], ReceiversTest.imageOf(home, big));
    }

    /**
     * Opened from the launcher with sound and vibration off: it animates in silence, looping after
     * the first pass, and hides the image button.
     */
    @Test
    public void fromLauncherWithSettingsOff() {
        WidgetPrefs.getInstance().setSound(false);
        WidgetPrefs.getInstance().setVibration(false);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run(12500);
        assertTrue(((UpaGifImageView) activity.findViewById(R.id.ImageChar)).isAnimating());
        assertTrue("loops over frames 8 to 79", imageOf(activity) >= R.drawable.img_char_008
                && imageOf(activity) <= R.drawable.img_char_079);
        assertTrue(players.isEmpty());
        assertEquals(0L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertEquals(View.GONE, activity.findViewById(R.id.ButtonChangeImage).getVisibility());
    }
}
