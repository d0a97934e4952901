package com.cyveno.diary.pro;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides the font size slider
 * when the animation ends
 *
 */
final class SliderToggleAnimationListener implements Animation.AnimationListener {
	
	/**
	 * The slider to hide
	 */
	final FontSizeSlider slider;
	
	/**
	 * 
	 * @param slider the slider to hide
	 */
	SliderToggleAnimationListener(final FontSizeSlider slider) {
		this.slider = slider;
	}
	

	@Override
	public final void onAnimationEnd(final Animation animation) {
		slider.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {}

	@Override
	public final void onAnimationStart(final Animation animation) {}
	
}
