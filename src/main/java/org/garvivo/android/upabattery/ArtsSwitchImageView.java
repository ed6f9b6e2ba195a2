package org.garvivo.android.upabattery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The on/off switch of the settings screen.
 */
public class ArtsSwitchImageView extends ImageView {
    /**
     * Built by the layout inflater.
     */
    public ArtsSwitchImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the on image.
     */
    public void setOnState() {
        setImageResource(R.drawable.img_switch_on);
    }

    /**
     * Shows the off image.
     */
    public void setOffState() {
        setImageResource(R.drawable.img_switch_off);
    }

    /**
     * Fades the on image in.
     */
    public void animateOn() {
        setOnState();
        fadeIn();
    }

    /**
     * Fades the off image in.
     */
    public void animateOff() {
        setOffState();
        fadeIn();
    }

    /**
     * Runs the short fade-in of the image just set.
     */
    private void fadeIn() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }
}
