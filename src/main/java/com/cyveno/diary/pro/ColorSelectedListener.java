/*
 * Callback through which ColorPickerView reports a confirmed ARGB colour.
 */
package com.cyveno.diary.pro;

public interface ColorSelectedListener {
    public abstract void onColorSelected(int color);
}
