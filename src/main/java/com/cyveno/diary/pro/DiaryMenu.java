/*
 * Lets a host react to taps on the seven menu icons through one callback keyed by view id, and
 * shows or clears the selected state of the edit-mode icon.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of menu icons. A click on any registered child forwards that view's id to the
 * MenuItemListener, and nothing happens when no listener is set.
 */
public class DiaryMenu extends LinearLayout implements
		View.OnClickListener {
	private MenuItemListener menuListener;

	public DiaryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout itself is also registered, so a tap on its background reports the layout's
		// own id.
		setOnClickListener(this);

	}

	public final void setMenuListener(MenuItemListener listener) {
		menuListener = listener;
	}

	public final void setEditModeSelected(boolean selected) {
		// Works only after inflation, since the icon is looked up among the children.
		ImageView img = (ImageView) findViewById(R.id.diary_menu_item_edit_mode);
		img.setSelected(selected);
	}

	@Override
	public void onClick(View v) {
		if (menuListener != null) {
			menuListener.onMenuItemSelected(v.getId());
		}
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only once inflation finishes, so registration happens here rather than in
		// the constructor.
		findViewById(R.id.diary_menu_item_edit_mode).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_camera).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_view_all).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_search).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_draw).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_share).setOnClickListener(this);
		findViewById(R.id.diary_menu_item_font_size).setOnClickListener(this);
	}

}
