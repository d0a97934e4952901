package com.cyveno.diary.pro;

public final class StyleableIds {
    
    public static final int[] colorPickerAttrs = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
    public static final int[] colorPickerExtraAttrs = new int[] { 2130771973 };
    public static final int[] platformAttrs = new int[] { 16842828 };
}
