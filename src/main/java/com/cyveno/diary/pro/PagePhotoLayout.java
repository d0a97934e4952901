/*
 * Holds a page's attachment area and a photo options panel with replace, view and delete buttons.
 * Once inflated, the attachment holder gets a PagePhotoLayoutClickListener, and togglePhotoOptions
 * shows or hides the panel. A tap on any of the three buttons is reported to the registered
 * PhotoActionListener, and the panel is then hidden again.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PagePhotoLayout extends RelativeLayout implements View.OnClickListener {
	private PhotoActionListener listener;

	public PagePhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// shows or hides the photo options and wires their buttons when shown
	static void togglePhotoOptions(PagePhotoLayout layout) {
		final RelativeLayout options = (RelativeLayout) layout.findViewById(R.id.diary_photo_options);
		// The panel's own click listener is this layout, whose onClick ignores ids other than the
		// three buttons, so a tap on the panel background does nothing more.
		options.setOnClickListener(layout);
		if (options.getVisibility() == View.VISIBLE) {
			options.setVisibility(View.GONE);
		} else {
			options.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.diary_replace_photo).setOnClickListener(layout);
			layout.findViewById(R.id.diary_view_photo).setOnClickListener(layout);
			layout.findViewById(R.id.diary_delete_photo).setOnClickListener(layout);
		}
	}

	private void hidePhotoOptions() {
		final View view = findViewById(R.id.diary_photo_options);
		view.setVisibility(View.GONE);
	}

	public final void removeLastAttachment() {
		final RelativeLayout holder = (RelativeLayout) findViewById(R.id.diary_page_attachment_holder);		
		// With an empty holder nothing is removed; otherwise the child added last is removed.
		if (holder.getChildCount() > 0)
			holder.removeViewAt(holder.getChildCount() - 1);
	}

	public final void setListener(final PhotoActionListener listener) {
		this.listener = listener;
	}

	/**
	 * True exactly when the holder has at least one child view.
	 */
	public final boolean hasAttachments() {
		boolean attachments = true;
		final RelativeLayout holder = (RelativeLayout) findViewById(R.id.diary_page_attachment_holder);
		if (holder.getChildCount() == 0)
			attachments = false;
		return attachments;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_replace_photo:
			// With no listener set, a button press still closes the panel.
			if (listener != null)
				listener.onReplacePhoto();
			hidePhotoOptions();
			break;
		case R.id.diary_view_photo:
			if (listener != null)
				listener.onViewPhoto();
			hidePhotoOptions();
			break;
		case R.id.diary_delete_photo:
			if (listener != null)
				listener.onDeletePhoto();
			hidePhotoOptions();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the layout's children are inflated, so the holder can be found here.
		final RelativeLayout holder = (RelativeLayout) findViewById(R.id.diary_page_attachment_holder);
		holder.setOnClickListener(new PagePhotoLayoutClickListener(this));		
		super.onFinishInflate();
	}

}
