/*
 * Dialog that shows a color picker view seeded with a starting color. The caller's listener is
 * kept in a package-visible field so the handler built in onCreate can reach it.
 */
package com.cyveno.diary.pro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {

    ColorSelectedListener colorListener;
    private int initialColor;

    public ColorPickerDialog(Context context, ColorSelectedListener colorListener, int initialColor) {
        
        super(context);

        this.colorListener = colorListener;
        this.initialColor = initialColor;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The view gets this wrapper rather than the caller's listener, so picking a color both
        // notifies the caller and closes the dialog.
        ColorSelectedListener listener = new ColorSelectionHandler(this);

        ColorPickerView colorPickerView = new ColorPickerView(getContext(), listener, initialColor);
        setContentView(colorPickerView);

        setTitle(getContext().getResources().getString(R.string.color_picker_title));
    }
}
