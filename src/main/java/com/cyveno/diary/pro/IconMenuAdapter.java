/*
 * Array adapter for a selection dialog list in which each row shows a LabeledIcon's label, taken
 * from its toString, with an icon drawn to the left of the text.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class IconMenuAdapter extends ArrayAdapter {
    final DiaryPage page;
    private final LabeledIcon[] icons;

    IconMenuAdapter(DiaryPage page, Context context, LabeledIcon[] labeledIcons, LabeledIcon[] iconItems) {
        // labeledIcons supplies each row's text, while icons are looked up by the same position in
        // iconItems, so the two arrays must match in length and order.
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, labeledIcons);
        this.page = page;
        this.icons = iconItems;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView labelView = (TextView) view.findViewById(android.R.id.text1);
        labelView.setCompoundDrawablesWithIntrinsicBounds(this.icons[position].iconResId, 0, 0, 0);
        // Sets a 5 dp gap in pixels with rounding; at density 2.0 this is 10.5, which the cast
        // turns into 10.
        labelView.setCompoundDrawablePadding((int) ((this.page.getResources().getDisplayMetrics().density * 5.0f) + 0.5f));
        return view;
    }
}
