/*
 * Three constant arrays of attribute ids, two built from R.attr references and one from literal
 * ids.
 */
package com.cyveno.diary.pro;

public final class StyleableIds {
    
    public static final int[] colorPickerAttrs = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
    public static final int[] typefacedTextViewAttrs = new int[] { R.attr.typeface };
    public static final int[] galleryAttrs = new int[] { android.R.attr.galleryItemBackground };
}
