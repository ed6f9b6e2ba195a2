/*
 * Settings screen with two on/off switches, vibration and sound, backed by WidgetPrefs. onCreate
 * fetches WidgetPrefs before initViews, which reads the saved values into vibrationOn and soundOn
 * and sets each switch without animation. Each tap flips the field, animates the switch and writes
 * the new value back.
 */
package org.garvivo.android.upabattery;

import android.os.Bundle;
import android.view.View;

/**
 * 設定画面
 */
public class PrefActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mirror of the saved vibration setting; its value decides which way the next tap toggles.
     */
    private boolean vibrationOn = true;
    private boolean soundOn = true;
    private ArtsSwitchImageView vibrationSwitch = null;
    private ArtsSwitchImageView soundSwitch = null;

    private WidgetPrefs prefs = null;

    private void initViews() {
        setContentView(R.layout.activity_pref);
        findViewById(R.id.ButtonBack).setOnClickListener(this);


        // The switches start in the saved state without animation; animation is used only for
        // taps.
        vibrationOn = prefs.isVibrationOn();
        vibrationSwitch = findViewById(R.id.ImageVibrationOnOff);
        if (vibrationOn) {
            vibrationSwitch.setOnState();
        } else {
            vibrationSwitch.setOffState();
        }
        vibrationSwitch.setOnClickListener(this);

        soundOn = prefs.isSoundOn();
        soundSwitch = findViewById(R.id.ImageSoundOnOff);
        if (soundOn) {
            soundSwitch.setOnState();
        } else {
            soundSwitch.setOffState();
        }
        soundSwitch.setOnClickListener(this);
    }

    private void refreshViews(){
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Every click, Back included, is recorded before it is handled.
        recordAction();

        if (id == R.id.ImageVibrationOnOff) { //みぶるしょんボタンを押した
            // The field, the switch image and the stored value change together, so they stay in
            // step.
            if (vibrationOn) {
                vibrationOn = false;
                vibrationSwitch.animateOff();
                prefs.setVibration(false);
            } else {
                vibrationOn = true;
                vibrationSwitch.animateOn();
                prefs.setVibration(true);
            }
        } else if (id == R.id.ImageSoundOnOff) { //おとボタンを押した
            if (soundOn) {
                soundOn = false;
                soundSwitch.animateOff();
                prefs.setSound(false);
            } else {
                soundOn = true;
                soundSwitch.animateOn();
                prefs.setSound(true);
            }
        } else if (id == R.id.ButtonBack) {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, which reads the saved values through prefs.
        prefs = WidgetPrefs.getInstance();
        initViews();
        new PrefPageTracker(this).track();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }
}
