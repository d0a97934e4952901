/*
 * A slide-in panel with a seek bar for picking the editor font size. The caller sets the current
 * size with setFontSize and then calls toggleSlider. Opening maps that size onto a 0 to 100 bar
 * spanning sizes 15 to 75. Each user drag turns the bar position back into a size, shows it
 * divided by the scaled density, and sends it to the size listener.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class FontSizeSlider extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

	float fontSize;
	private TextView indicator;
	int progress;
	double maxSize;
	double minSize;
	double startSize;
	private IntValueListener sizeListener;
	/**
	 * Read once when the view is built, and used to turn sizes into the number shown in the
	 * indicator.
	 */
	final float density = getResources().getDisplayMetrics().scaledDensity;
	double currentSize;
	
	public FontSizeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void hideSlider() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sidebar_slide_out);
		animation.setAnimationListener(new SliderHideAnimationListener(this));
		startAnimation(animation);
	}
	
	public final void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	
	public final void setSizeListener(IntValueListener sizeListener) {
		this.sizeListener = sizeListener;
	}
	
	public final void toggleSlider() {
		
		if(getVisibility() == VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sidebar_slide_out);
			animation.setAnimationListener(new SliderToggleAnimationListener(this));
			startAnimation(animation);
		} else {
			setVisibility(VISIBLE);
			setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sidebar_slide_in));
			indicator = (TextView) findViewById(R.id.font_size_indicator);
			indicator.setText("" + ((int)(fontSize / density)));
			SeekBar seekbar = (SeekBar)findViewById(R.id.seekbar);
			minSize = 15.00;
			maxSize = 75.00;
			startSize = fontSize;
			
			currentSize = startSize;
			seekbar.setMax(100);
			// Example: a start size of 45 gives (45 - 15) / 60 * 100 = 50. Sizes outside 15 to 75
			// give a progress outside 0 to 100.
			progress = (int)(((startSize - minSize) / (maxSize - minSize)) * 100);
			seekbar.setProgress(progress);
			seekbar.setOnSeekBarChangeListener(this);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int p, boolean fromUser) {
		if(fromUser) {
			// Reverses the mapping above: progress 50 gives 60 * 0.5 + 15 = 45.
			currentSize = (maxSize - minSize) * p / 100.0 + minSize;
			// The size is cut to a whole number before dividing, e.g. 44.4 with a density of 1.5
			// becomes 44 / 1.5, shown as 29.
			float font = (int)currentSize / density;
			indicator.setText("" + (int)font);
			if(sizeListener != null) {
				sizeListener.setValue((int)currentSize);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
