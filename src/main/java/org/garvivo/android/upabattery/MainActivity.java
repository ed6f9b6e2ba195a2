package org.garvivo.android.upabattery;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

/**
 * The main screen: the character's animation, the tapped widget's image and the way to the other
 * screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The character, animated while the screen shows.
     */
    private UpaGifImageView charImage = null;
    /**
     * The tapped widget's id, from the last segment of the data URI; invalid from the launcher.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Whether the tapped widget is the big one.
     */
    private boolean isBig = false;
    /**
     * The app's settings.
     */
    private WidgetPrefs prefs = null;

    /**
     * Binds the views; the image button shows only when a widget was tapped.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        charImage = findViewById(R.id.ImageChar);
        charImage.setOnClickListener(this);
        final View changeButton = findViewById(R.id.ButtonChangeImage);
        changeButton.setOnClickListener(this);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            changeButton.setVisibility(View.GONE);
        }
        findViewById(R.id.ButtonPref).setOnClickListener(this);
        findViewById(R.id.ButtonRecoverSignal).setOnClickListener(this);
    }

    /**
     * Starts the animation, with sound and a short vibration as the settings say.
     */
    private void startCharacter() {
        charImage.start(prefs.isSoundOn());
        if (prefs.isVibrationOn()) {
            final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300L);
        }
    }

    /**
     * Gives the tapped widget the next image type and has the provider of its size redraw it.
     */
    private void changeImage() {
        final int type = (prefs.getImageType(widgetId) + 1) % KumamonImageTable.smallImages.length;
        prefs.setImageType(widgetId, type);
        final Intent intent = new Intent("org.garvivo.android.upabattery.action.PREF_CHANGED");
        intent.setClass(this, isBig ? PesoWidgetProvider2.class : PesoWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(intent);
    }

    /**
     * Records every tap, then acts on the tapped view.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        recordAction();

        if (id == R.id.ImageChar) {
            if (charImage.isAnimating()) {
                charImage.stop();
            } else {
                startCharacter();
            }
        } else if (id == R.id.ButtonChangeImage) {
            changeImage();
        } else if (id == R.id.ButtonPref) {
            startActivity(new Intent(this, PrefActivity.class));
        } else if (id == R.id.ButtonRecoverSignal) {
            startActivity(new Intent(this, RecoverSignalActivity.class));
        }
    }

    /**
     * Reads the tapped widget from the intent before the views are bound.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = WidgetPrefs.getInstance();
        final Uri data = getIntent().getData();
        if (null != data) {
            widgetId = (int) ContentUris.parseId(data);
        }
        isBig = getIntent().getBooleanExtra("is_big", false);
        initViews();
    }

    /**
     * Stops the animation and its sound.
     */
    @Override
    protected void onPause() {
        super.onPause();
        charImage.stop();
    }

    /**
     * Starts the animation as the settings say.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCharacter();
    }
}
