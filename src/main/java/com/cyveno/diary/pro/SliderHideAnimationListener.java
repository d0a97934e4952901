package com.cyveno.diary.pro;

import android.view.View;
import android.view.animation.Animation;

/**
 * This class implements an animation listener which will be
 * fired when hide animation of the font resize seek bar is
 * completed
 * 
 */
final class SliderHideAnimationListener implements Animation.AnimationListener {
	
	/**
	 * The slider to hide
	 */
	final FontSizeSlider slider;

	/**
	 *
	 * @param slider the slider to hide
	 */
	SliderHideAnimationListener(final FontSizeSlider slider) {
		this.slider = slider;
	}
	

	/**
	 * Hides the slider once the animation is over
	 * @param animation the finished animation
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		slider.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {}

	@Override
	public final void onAnimationStart(final Animation animation) {}
	
}
