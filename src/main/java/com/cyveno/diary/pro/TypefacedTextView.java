/*
 * A radio button whose typeface is loaded from an asset path given in a layout attribute.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TypefacedTextView extends RadioButton {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray extraAttributes = context.obtainStyledAttributes(attrs,
				StyleableIds.typefacedTextViewAttrs);
		// first attribute holds the asset path of the typeface
		String typefaceName = extraAttributes
		.getString(0);
		// The path has already been read out, since the array must not be used after recycle.
		extraAttributes.recycle();

		// Without the attribute, the default typeface stays.
		if (typefaceName != null) {

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					typefaceName);
			this.setTypeface(tf);
		}
	}
}
