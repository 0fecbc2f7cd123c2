/*
 * Vertical RecyclerView used as the dock. It is 50dp wide, starts GONE, and is tinted from the
 * "dock_background_color" preference. toggle() alternates between a show set (slide down from 1.2
 * heights above, plus fade in) and a hide set (slide up, plus fade out), each 500 ms. The shown
 * flag records the target state as soon as an animation starts, while the GONE visibility is
 * applied only when the slide-out ends.
 */
package com.example.me.quickbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ths.dock.launcher.R;

public class DockView extends RecyclerView {
	private boolean shown = false;
	private Animation slideInAnimation;
	private Animation fadeInAnimation;
	private AnimationSet showAnimation;
	private Animation slideOutAnimation;
	private Animation fadeOutAnimation;
	private AnimationSet hideAnimation;

	public DockView(Context context) {
		super(context);

		// LinearLayout params because MainService places this view inside a LinearLayout. With
		// density 2.0 the width is 100px.
		setLayoutParams(new LinearLayout.LayoutParams(dpToPx(50), LayoutParams.WRAP_CONTENT));
		// With clipToPadding off, items scroll through the 40dp top and 5dp bottom padding instead
		// of being cut off at its edge.
		setPadding(0, dpToPx(40), 0, dpToPx(5));
		setClipToPadding(false);
		setVisibility(View.GONE);
		setBackgroundResource(R.drawable.background_shape_oval);
		setDockColor(PreferenceManager.getDefaultSharedPreferences(context).getInt
				("dock_background_color", 0xffb3e5fc));
		setVerticalScrollBarEnabled(false);

		// Y runs from -1.2 times the view's own height to 0, so the dock starts fully above its
		// resting place.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.2f, Animation.RELATIVE_TO_SELF, 0.0f);

		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

		// Passing true makes the children share the set's interpolator, and setDuration on the set
		// gives both children 500 ms.
		showAnimation = new AnimationSet(true);
		showAnimation.addAnimation(slideInAnimation);
		showAnimation.addAnimation(fadeInAnimation);
		showAnimation.setDuration(500);

		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.2f);

		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view stays visible while the hide animation plays and goes GONE only at its
				// end, and only if the dock is still meant to be hidden.
				if (!shown) {
					setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

		hideAnimation = new AnimationSet(true);
		hideAnimation.addAnimation(slideOutAnimation);
		hideAnimation.addAnimation(fadeOutAnimation);
		hideAnimation.setDuration(500);
	}

	private int dpToPx(float dp) {
		// Truncates toward zero. For example, 5dp at density 1.5 is 7.5, which becomes 7px.
		return (int)(dp * getResources().getDisplayMetrics().density);
	}

	public void toggle() {
		// Taps during either slide are ignored, so a toggle never cuts an animation short or flips
		// shown mid-way.
		if ((slideOutAnimation.hasStarted() && !slideOutAnimation.hasEnded()) ||
				(slideInAnimation.hasStarted() && !slideInAnimation.hasEnded())) {
			return;
		}

		// When showing, the view is made VISIBLE before the animation starts, because a GONE view
		// draws nothing to animate.
		if (shown) {
			/** Dock is shown. Need to hide. **/
			this.startAnimation(hideAnimation);
			shown = false;
		} else {
			/** Dock is hidden. Need to show **/
			setVisibility(View.VISIBLE);
			this.startAnimation(showAnimation);
			shown = true;
		}
	}

	public void setDockColor(int dockColor) {
		// A single empty state set matches every state, so the one color applies whether the view
		// is pressed, focused or idle.
		ColorStateList colorStateList = new ColorStateList(new int[][]{{}}, new int[] { dockColor});
		ViewCompat.setBackgroundTintList(this, colorStateList);
	}
}
