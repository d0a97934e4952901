/*
 * Array adapter for dialog lists that shows each item's text in the framework's select_dialog_item
 * row and puts a matching drawable to its left. Labels come from labeledIcons and icons come from
 * iconItems at the same position, so the two arrays must line up.
 */
package com.cyveno.diary.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class IconArrayAdapter extends ArrayAdapter {
    private final LabeledIcon icons[];
    final DiaryActivity activity;

    IconArrayAdapter(DiaryActivity activity, Context context, LabeledIcon labeledIcons[], LabeledIcon iconItems[]) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, labeledIcons);
        this.activity = activity;
        icons = iconItems;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TextView textview;
        view = super.getView(position, view, parent);
        textview = (TextView) view.findViewById(android.R.id.text1);
        textview.setCompoundDrawablesWithIntrinsicBounds(icons[position].iconResId, 0, 0, 0);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding; density 3 gives 15.5, which the cast turns into
        // 15.
        textview.setCompoundDrawablePadding((int) ((density * 5F) + 0.5F));
        return view;
    }
}
