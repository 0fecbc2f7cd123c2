/*
 * Builds the round launcher button. It sizes and places itself as a 50dp square at the top centre
 * of a FrameLayout parent and tints its background with the saved launcher_button_color. It holds
 * two 500 ms animation sets: one turns it 90° and grows it to 1.2×, the other reverses that.
 * toggleAnimation alternates between them and records the outcome in rotated, which isRotated
 * exposes.
 */
package com.example.me.quickbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.ths.dock.launcher.R;

// Launcher button with its open and close animations
public class StartButton extends AppCompatImageButton {
    private AnimationSet openAnimation;
    private AnimationSet closeAnimation;
    private boolean rotated = false;

    public StartButton(final Context context) {
        super(context);

        this.setImageResource(R.mipmap.start_button);
        this.setBackgroundResource(R.drawable.start_button_shape);
        this.setButtonColor(PreferenceManager.getDefaultSharedPreferences(context).getInt("launcher_button_color", -16734474));
        // This scale stacks with the animation's, so when open the button appears about 1.1 × 1.2
        // = 1.32 times its size.
        this.setScaleX(1.1f);
        this.setScaleY(1.1f);

        // dpToPx truncates and dpToPxCeil rounds up: at density 1.33125, 50dp gives 66.56 → 66 px,
        // and an 8dp margin gives 10.65 → 11 px.
        FrameLayout.LayoutParams launchButtonParams = new FrameLayout.LayoutParams(dpToPx(50), dpToPx(50));
        launchButtonParams.setMargins(dpToPxCeil(8), dpToPxCeil(8), dpToPxCeil(8), dpToPxCeil(8));
        launchButtonParams.gravity = Gravity.TOP | Gravity.CENTER;
        this.setLayoutParams(launchButtonParams);

        // Button rotation animation
        RotateAnimation rotateAnimation1 = new RotateAnimation(
                0, 90,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        RotateAnimation rotateAnimation2 = new RotateAnimation(
                90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Button scaling animation
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(
                1.0f,1.2f ,1.0f ,1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f ,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(
                1.2f,1.0f ,1.2f ,1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f ,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Combine the animations together to have a nice transition
        openAnimation = new AnimationSet(false);
        // With false, each child keeps its own interpolator, while the duration set on the set
        // below applies to both children.
        openAnimation.addAnimation(rotateAnimation1);
        openAnimation.addAnimation(scaleAnimation1);
        openAnimation.setDuration(500);
        // setFillAfter keeps the final transform once the animation ends, so the button stays
        // turned and enlarged until closeAnimation runs.
        openAnimation.setFillAfter(true);
        closeAnimation = new AnimationSet(false);
        closeAnimation.addAnimation(rotateAnimation2);
        closeAnimation.addAnimation(scaleAnimation2);
        closeAnimation.setDuration(500);
        closeAnimation.setFillAfter(true);
    }

    private int dpToPx(float dpValue) {
        return (int) (dpValue * getResources().getDisplayMetrics().density);
    }
    private int dpToPxCeil(float dpValue) {
        return (int) Math.ceil(dpValue * getResources().getDisplayMetrics().density);
    }

    public void toggleAnimation() { // Start the rotation animation depending on if it was rotated before or not
        // hasStarted is false before first use, so the first call passes; while either set is
        // mid-run the call does nothing and rotated stays the same, so taps during those 500 ms
        // are dropped.
        if ((!closeAnimation.hasStarted() || closeAnimation.hasEnded()) && (!openAnimation.hasStarted() || openAnimation.hasEnded())) {
            if (this.rotated) {
                this.startAnimation(closeAnimation);
                this.rotated = false;
            } else {
                this.startAnimation(openAnimation);
                this.rotated = true;
            }
        }
    }

    public void setButtonColor(int color) {
        // EMPTY_STATE_SET as the only state spec matches every state, so the tint is this one
        // colour whether the button is pressed, focused or idle.
        this.setSupportBackgroundTintList(new ColorStateList(
                new int[][]{
                        EMPTY_STATE_SET,
                }, new int[] {
                color,
        }
        ));
    }

    /**
     * Reports which animation was started last, so it is already true while the open animation is
     * still running.
     */
    public boolean isRotated() {
        return rotated;
    }
}
