package com.cyveno.diary.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class IconArrayAdapter extends ArrayAdapter {
    private final LabeledIcon icons[];
    final DiaryActivity activity;

    IconArrayAdapter(DiaryActivity diaryactivity, Context context, LabeledIcon labeledicon[], LabeledIcon alabeledicon[]) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, labeledicon);
        activity = diaryactivity;
        icons = alabeledicon;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        TextView textview;
        float f;
        view = super.getView(i, view, viewgroup);
        textview = (TextView) view.findViewById(android.R.id.text1);
        textview.setCompoundDrawablesWithIntrinsicBounds(icons[i].iconResId, 0, 0, 0);
        f = activity.getResources().getDisplayMetrics().density;
        textview.setCompoundDrawablePadding((int) ((f * 5F) + 0.5F));
        return view;
    }
}
