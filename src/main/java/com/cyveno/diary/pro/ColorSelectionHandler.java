/*
 * Bridges the picker view back to its dialog by forwarding the chosen color to the dialog's
 * listener first and only then dismissing the dialog.
 */
package com.cyveno.diary.pro;

final class ColorSelectionHandler implements ColorSelectedListener {

    final ColorPickerDialog owner;
        
    ColorSelectionHandler(ColorPickerDialog owner) {
        super();
            
        this.owner = owner;
    }
    
    @Override
    public final void onColorSelected(int color) {
            
        owner.colorListener.onColorSelected(color);
        owner.dismiss();
    }
}
