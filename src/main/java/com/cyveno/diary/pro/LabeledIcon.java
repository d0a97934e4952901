package com.cyveno.diary.pro;

public final class LabeledIcon {
    public final String label;
    public final int iconResId;

    public LabeledIcon(String labelTxt, Integer resourceId) {
        this.label = labelTxt;
        this.iconResId = resourceId;
    }

    public final String toString() {
        return this.label;
    }
}
