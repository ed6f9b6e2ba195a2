/*
 * Animates a character in an ImageView by swapping drawable resources through a Handler every 50
 * ms, optionally with sound. start plays all 150 frames once (mode 1), then loops frames 008–079
 * (mode 2) until stop is called. stop removes the pending callback, releases the MediaPlayer and
 * shows the first frame again. With sound on, the end of playback calls stop, so the sound's
 * length bounds the animation; without sound, it loops until a caller stops it. index, mode and
 * isRunning are shared by start, the runner and stop.
 */
package org.garvivo.android.upabattery;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that plays the character animation frame by frame, optionally with a sound.
 */
public class UpaGifImageView extends ImageView {
    /**
     * Full first-pass sequence of 150 frames; at 50 ms per frame it lasts 7.5 s.
     */
    private static final int[] frames = {
        R.drawable.img_char_001,
        R.drawable.img_char_002,
        R.drawable.img_char_003,
        R.drawable.img_char_004,
        R.drawable.img_char_005,
        R.drawable.img_char_006,
        R.drawable.img_char_007,
        R.drawable.img_char_008,
        R.drawable.img_char_009,
        R.drawable.img_char_010,
        R.drawable.img_char_011,
        R.drawable.img_char_012,
        R.drawable.img_char_013,
        R.drawable.img_char_014,
        R.drawable.img_char_015,
        R.drawable.img_char_016,
        R.drawable.img_char_017,
        R.drawable.img_char_018,
        R.drawable.img_char_019,
        R.drawable.img_char_020,
        R.drawable.img_char_021,
        R.drawable.img_char_022,
        R.drawable.img_char_023,
        R.drawable.img_char_024,
        R.drawable.img_char_025,
        R.drawable.img_char_026,
        R.drawable.img_char_027,
        R.drawable.img_char_028,
        R.drawable.img_char_029,
        R.drawable.img_char_030,
        R.drawable.img_char_031,
        R.drawable.img_char_032,
        R.drawable.img_char_033,
        R.drawable.img_char_034,
        R.drawable.img_char_035,
        R.drawable.img_char_036,
        R.drawable.img_char_037,
        R.drawable.img_char_038,
        R.drawable.img_char_039,
        R.drawable.img_char_040,
        R.drawable.img_char_041,
        R.drawable.img_char_042,
        R.drawable.img_char_043,
        R.drawable.img_char_044,
        R.drawable.img_char_045,
        R.drawable.img_char_046,
        R.drawable.img_char_047,
        R.drawable.img_char_048,
        R.drawable.img_char_049,
        R.drawable.img_char_050,
        R.drawable.img_char_051,
        R.drawable.img_char_052,
        R.drawable.img_char_053,
        R.drawable.img_char_054,
        R.drawable.img_char_055,
        R.drawable.img_char_056,
        R.drawable.img_char_057,
        R.drawable.img_char_058,
        R.drawable.img_char_059,
        R.drawable.img_char_060,
        R.drawable.img_char_061,
        R.drawable.img_char_062,
        R.drawable.img_char_063,
        R.drawable.img_char_064,
        R.drawable.img_char_065,
        R.drawable.img_char_066,
        R.drawable.img_char_067,
        R.drawable.img_char_068,
        R.drawable.img_char_069,
        R.drawable.img_char_070,
        R.drawable.img_char_071,
        R.drawable.img_char_072,
        R.drawable.img_char_073,
        R.drawable.img_char_074,
        R.drawable.img_char_075,
        R.drawable.img_char_076,
        R.drawable.img_char_077,
        R.drawable.img_char_078,
        R.drawable.img_char_079,
        R.drawable.img_char_080,
        R.drawable.img_char_081,
        R.drawable.img_char_082,
        R.drawable.img_char_083,
        R.drawable.img_char_084,
        R.drawable.img_char_085,
        R.drawable.img_char_086,
        R.drawable.img_char_087,
        R.drawable.img_char_088,
        R.drawable.img_char_089,
        R.drawable.img_char_090,
        R.drawable.img_char_091,
        R.drawable.img_char_092,
        R.drawable.img_char_093,
        R.drawable.img_char_094,
        R.drawable.img_char_095,
        R.drawable.img_char_096,
        R.drawable.img_char_097,
        R.drawable.img_char_098,
        R.drawable.img_char_099,
        R.drawable.img_char_100,
        R.drawable.img_char_101,
        R.drawable.img_char_102,
        R.drawable.img_char_103,
        R.drawable.img_char_104,
        R.drawable.img_char_105,
        R.drawable.img_char_106,
        R.drawable.img_char_107,
        R.drawable.img_char_108,
        R.drawable.img_char_109,
        R.drawable.img_char_110,
        R.drawable.img_char_111,
        R.drawable.img_char_112,
        R.drawable.img_char_113,
        R.drawable.img_char_114,
        R.drawable.img_char_115,
        R.drawable.img_char_116,
        R.drawable.img_char_117,
        R.drawable.img_char_118,
        R.drawable.img_char_119,
        R.drawable.img_char_120,
        R.drawable.img_char_121,
        R.drawable.img_char_122,
        R.drawable.img_char_123,
        R.drawable.img_char_124,
        R.drawable.img_char_125,
        R.drawable.img_char_126,
        R.drawable.img_char_127,
        R.drawable.img_char_128,
        R.drawable.img_char_129,
        R.drawable.img_char_130,
        R.drawable.img_char_131,
        R.drawable.img_char_132,
        R.drawable.img_char_133,
        R.drawable.img_char_134,
        R.drawable.img_char_135,
        R.drawable.img_char_136,
        R.drawable.img_char_137,
        R.drawable.img_char_138,
        R.drawable.img_char_139,
        R.drawable.img_char_140,
        R.drawable.img_char_141,
        R.drawable.img_char_142,
        R.drawable.img_char_143,
        R.drawable.img_char_144,
        R.drawable.img_char_145,
        R.drawable.img_char_146,
        R.drawable.img_char_147,
        R.drawable.img_char_148,
        R.drawable.img_char_149,
        R.drawable.img_char_150
    };

    /**
     * Loop sequence, frames 008 through 079 of the full set: 72 entries, or 3.6 s per loop. After
     * the first pass the animation cycles here, not back to frame 001.
     */
    private static final int[] loopFrames = {
        R.drawable.img_char_008,
        R.drawable.img_char_009,
        R.drawable.img_char_010,
        R.drawable.img_char_011,
        R.drawable.img_char_012,
        R.drawable.img_char_013,
        R.drawable.img_char_014,
        R.drawable.img_char_015,
        R.drawable.img_char_016,
        R.drawable.img_char_017,
        R.drawable.img_char_018,
        R.drawable.img_char_019,
        R.drawable.img_char_020,
        R.drawable.img_char_021,
        R.drawable.img_char_022,
        R.drawable.img_char_023,
        R.drawable.img_char_024,
        R.drawable.img_char_025,
        R.drawable.img_char_026,
        R.drawable.img_char_027,
        R.drawable.img_char_028,
        R.drawable.img_char_029,
        R.drawable.img_char_030,
        R.drawable.img_char_031,
        R.drawable.img_char_032,
        R.drawable.img_char_033,
        R.drawable.img_char_034,
        R.drawable.img_char_035,
        R.drawable.img_char_036,
        R.drawable.img_char_037,
        R.drawable.img_char_038,
        R.drawable.img_char_039,
        R.drawable.img_char_040,
        R.drawable.img_char_041,
        R.drawable.img_char_042,
        R.drawable.img_char_043,
        R.drawable.img_char_044,
        R.drawable.img_char_045,
        R.drawable.img_char_046,
        R.drawable.img_char_047,
        R.drawable.img_char_048,
        R.drawable.img_char_049,
        R.drawable.img_char_050,
        R.drawable.img_char_051,
        R.drawable.img_char_052,
        R.drawable.img_char_053,
        R.drawable.img_char_054,
        R.drawable.img_char_055,
        R.drawable.img_char_056,
        R.drawable.img_char_057,
        R.drawable.img_char_058,
        R.drawable.img_char_059,
        R.drawable.img_char_060,
        R.drawable.img_char_061,
        R.drawable.img_char_062,
        R.drawable.img_char_063,
        R.drawable.img_char_064,
        R.drawable.img_char_065,
        R.drawable.img_char_066,
        R.drawable.img_char_067,
        R.drawable.img_char_068,
        R.drawable.img_char_069,
        R.drawable.img_char_070,
        R.drawable.img_char_071,
        R.drawable.img_char_072,
        R.drawable.img_char_073,
        R.drawable.img_char_074,
        R.drawable.img_char_075,
        R.drawable.img_char_076,
        R.drawable.img_char_077,
        R.drawable.img_char_078,
        R.drawable.img_char_079
    };

    /**
     * Created lazily by playSound and set back to null by releasePlayer.
     */
    private MediaPlayer player = null;
    /**
     * Position of the next frame in whichever array mode selects. showNextFrame reads it, and its
     * callers increment it afterwards.
     */
    private int index = 0;
    private boolean isRunning = false;
    // 1: first pass over all frames, 2: looping over the later frames
    private int mode = 1;
    private Handler handler = null;

    /**
     * Shows the frame at index for the current mode and schedules runner 50 ms later. On the last
     * entry of an array it sets index to -1, so the caller's index++ brings it to 0. After frame
     * 150 (index 149), mode becomes 2 and the next call shows loopFrames[0]; after loopFrames[71],
     * the loop starts over.
     */
    private void showNextFrame() {
        if (mode == 1) {
            setImageResource(frames[index]);
            if (index >= frames.length - 1) {
                index = -1;
                mode = 2;
            }
        } else {
            setImageResource(loopFrames[index]);
            if (index >= loopFrames.length - 1) {
                index = -1;
            }
        }
        // Removing any pending runner first keeps a single callback queued, so calling start while
        // already running does not double the frame rate.
        handler.removeCallbacks(runner);
        handler.postDelayed(runner, 50);
    }

    /**
     * True between start and stop.
     */
    public boolean isAnimating() {
        return isRunning;
    }

    public UpaGifImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // new Handler() binds to the looper of the thread that builds the view, normally the UI
        // thread, so frame changes run there.
        handler = new Handler();
    }

    /**
     * This is the method for sounding.
     */
    public void playSound() {
        // An existing player is reused; after stop, releasePlayer has set it to null, so a new one
        // is created.
        if (null == player) {
            player = MediaPlayer.create(getContext(), R.raw.battery);
        }

        player.start();

        // When the sound completes, the whole animation stops, which also releases this player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                stop();
            }
        });
    }

    /**
     * This is the method for starting animation.
     */
    public boolean start(final boolean isSound) {
        // Restarts from the full sequence. index is not reset here, so playback begins where stop
        // left it, which is 0 after a stop.
        mode = 1;
        isRunning = true;
        // The first frame appears immediately; later frames follow from runner.
        showNextFrame();
        index++;
        // Without sound, nothing ends the loop until stop is called.
        if (isSound) {
            playSound();
        }
        return true;
    }

    /**
     * Each run shows one frame, which posts the next run, then advances index.
     */
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
            index++;
        }
    };

    /**
     * This is the method for stopping animation.
     */
    public boolean stop() {
        // Cancels the queued frame so it cannot replace the reset image below.
        handler.removeCallbacks(runner);
        releasePlayer();
        index = 0;
        isRunning = false;
        // Leaves the view showing the first frame of the sequence.
        setImageResource(R.drawable.img_char_001);
        return true;
    }

    /**
     * Stops the sound if playing, releases the player and drops the reference, so the next
     * playSound creates a new player.
     */
    public void releasePlayer() {
        if (null != player) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
