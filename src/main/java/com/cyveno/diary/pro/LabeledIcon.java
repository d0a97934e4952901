/*
 * Immutable pair of a label and an icon resource id; toString returns the label so that list
 * adapters display it.
 */
package com.cyveno.diary.pro;

public final class LabeledIcon {
    public final String label;
    public final int iconResId;

    public LabeledIcon(String label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }

    public final String toString() {
        return this.label;
    }
}
