/*
 * Callback for a menu selection, called with the chosen item's id.
 */
package com.cyveno.diary.pro;

public interface MenuItemListener {
    void onMenuItemSelected(int id);
}
