/*
 * Broadcast receiver that logs each received intent's action under the activity's log tag and then
 * reruns the activity's backup status check; which actions arrive depends on where it is
 * registered.
 */
package com.cyveno.diary.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MediaStateReceiver extends BroadcastReceiver {

    final BackupRestoreActivity activity;
    
    MediaStateReceiver(BackupRestoreActivity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        
        Log.d("BackupRestoreActivity", "------media state change: " + intent.getAction());
        
        activity.checkBackupStatus();
    }
}
