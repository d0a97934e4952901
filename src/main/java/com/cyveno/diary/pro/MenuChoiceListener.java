/*
 * Maps the attach menu choice to an activity action: 0 picture, 1 video, 2 sound, 3 document. Only
 * the picture branch dismisses the dialog itself before acting, and any other index is ignored.
 */
package com.cyveno.diary.pro;

import android.content.DialogInterface;

final class MenuChoiceListener implements android.content.DialogInterface.OnClickListener {
    final DiaryActivity activity;

    MenuChoiceListener(DiaryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            dialog.dismiss();
            activity.attachPicture();
        } else if (which == 1)
            activity.attachVideo();
        else if (which == 2)
            activity.attachSound();
        else if (which == 3)
            activity.attachDocument();
    }
}
