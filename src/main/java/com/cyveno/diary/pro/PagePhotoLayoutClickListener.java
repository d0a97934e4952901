package com.cyveno.diary.pro;

import android.view.View;

/**
 * This listener forwards clicks to the parent photo layout
 *
 */
final class PagePhotoLayoutClickListener implements View.OnClickListener {

    /**
     * The parent relativelayout object
     */
    final PagePhotoLayout layout;

    /**
     * Normal constructor
     *
     * @param  layout   the parent relativelayout object. Must not be null
     */
    PagePhotoLayoutClickListener(final PagePhotoLayout layout) {
        this.layout = layout;
    }

	/**
	 * Passes the click on to the parent photo layout
	 * @param v the clicked view
	 */
	@Override
	public final void onClick(final View v) {
		PagePhotoLayout.togglePhotoOptions(layout);
	}
}
