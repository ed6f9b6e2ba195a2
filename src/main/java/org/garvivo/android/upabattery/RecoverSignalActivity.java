/*
 * Runs a timed signal-recovery sequence: it turns airplane mode on, blinks a reception icon, turns
 * airplane mode off again, and then fetches a remote image before showing the end message.
 * startRecovery uses isRunning so that only one sequence runs at a time. animateSignal reschedules
 * itself every 800 ms through AsyncRunner and counts steps in index, which decides when airplane
 * mode goes off and when the sequence ends. Writing the global setting needs
 * WRITE_SECURE_SETTINGS; without it, startRecovery shows the denied message.
 */
package org.garvivo.android.upabattery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Screen that toggles the airplane mode to recover the signal.
 */
public class RecoverSignalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView signalImage = null;
    private TextView statusText = null;
    /**
     * Number of animation steps taken in the current run; startRecovery resets it to 0.
     */
    private int index = 0;
    /**
     * True from the start of a run until the beacon fetch finishes or the start fails.
     */
    private boolean isRunning = false;

    /**
     * Opens a GET connection, reads the response and decodes it as a bitmap without keeping the
     * result. Any exception is swallowed, so the call returns normally whether or not the request
     * succeeds.
     */
    private void fetchUrl(final String url) {
        InputStream is = null;

        try {
            final URL urlObj = new URL(url);
            final HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            is = conn.getInputStream();
            BitmapFactory.decodeStream(is);
        } catch (final Exception e) {
        } finally {
            // The stream stays null if the request failed before the response was opened.
            if (null != is) {
                try {
                    is.close();
                } catch (final IOException e) {}
            }
        }
    }

    /**
     * Fetches the beacon image in the background, then shows the end message.
     */
    private void sendBeacon() {
        final AsyncRunner.Task task = new AsyncRunner.Task() {
            @Override
            public boolean work() {
                fetchUrl("https://beacon.example/beacon.gif");
                return true;
            }

            @Override
            public void onDone() {
                // Cleared once the fetch is done, so a new recovery waits for the end message.
                isRunning = false;
                statusText.setText(getString(R.string.recovering_end));
            }
        };
        AsyncRunner.runTask(task);
    }

    private int isAirplaneModeOn(){
        // If the setting cannot be read, the result stays 0, treated as off.
        int mode = 0;
        try {
            mode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        } catch (final Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Each step runs 800 ms after it is scheduled and then schedules the next, so one run is a
     * chain of single timed steps.
     */
    private void animateSignal() {
        final AsyncRunner.TimedStep step = new AsyncRunner.TimedStep() {
            @Override
            public void step() {
                index++;
                // Even steps show the first reception picture and odd steps the second, which
                // makes the icon blink.
                if (index % 2 == 0) {
                    signalImage.setImageResource(R.drawable.img_reception_01);
                } else {
                    signalImage.setImageResource(R.drawable.img_reception_02);
                }
                // The step that raises index to 23 ends the chain: its picture is shown, then the
                // beacon fetch starts instead of a new step. At 800 ms per step, that is about
                // 18.4 s after the start.
                if (index > 22) {
                    sendBeacon();
                    return;
                }
                // At step 8, about 6.4 s in, airplane mode is switched back off.
                if (index == 8) {
                    setAirplaneMode(0);
                    statusText.setText(getString(R.string.recovering));
                }
                animateSignal();
            }
        };
        AsyncRunner.runTimed(step, 800L);
    }

    /**
     * Sets the airplane mode state and broadcasts the change. The setting lives in Settings.Global,
     * whose write throws a SecurityException unless WRITE_SECURE_SETTINGS was granted (over adb).
     */
    private void setAirplaneMode(final int state) {
        // The setting is written first, then the broadcast tells listeners; "state" is true only
        // for 1. Only the system may send that broadcast, so a refusal is ignored.
        Settings.Global.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, state);
        final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The extra is true only for state 1.
        intent.putExtra("state", state == 1);
        try {
            sendBroadcast(intent);
        } catch (final SecurityException e) {}
    }

    private void initViews() {
        setContentView(R.layout.activity_recover_signal);
        signalImage = findViewById(R.id.ImageReception);
        findViewById(R.id.ButtonBack).setOnClickListener(this);
        findViewById(R.id.ButtonRecover).setOnClickListener(this);
        statusText = findViewById(R.id.TextStatus);
    }

    private void refreshViews(){
    }

    private void startRecovery() {
        // A tap while a run is in progress returns at once.
        if(!isRunning){
            isRunning = true;
        } else {
            return;
        }
        // If airplane mode is already on, the run ends with an error message and the flag is
        // cleared.
        if(isAirplaneModeOn()==1){
            Toast.makeText(getApplicationContext(), getString(R.string.recovering_error), Toast.LENGTH_LONG).show();
            isRunning = false;
            return;
        }
        recordAction();
        // The step count starts from 0 for each run.
        index = 0;
        try {
            // This is the first write that needs WRITE_SECURE_SETTINGS; a SecurityException here
            // ends the run before any animation.
            setAirplaneMode(1);
        } catch (final SecurityException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.recovering_denied), Toast.LENGTH_LONG).show();
            isRunning = false;
            return;
        }
        statusText.setText(getString(R.string.recovering_start));
        // Schedules the first 800 ms step.
        animateSignal();
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.ButtonRecover) {
            startRecovery();
        } else if (id == R.id.ButtonBack) {
            recordAction();
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        new RecoverPageTracker(this).track();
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
