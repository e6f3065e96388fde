/*
 * Restarts the bubble service whenever this receiver gets a broadcast, logging first. On Android
 * 8.0 and newer it uses startForegroundService, which requires the service to call startForeground
 * soon after it starts, as its onCreate does.
 */
package com.belvitia.esctelmex.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class BubbleHeadRestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(BubbleHeadRestarterBroadcastReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, BubbleHeadService.class));
        } else {
            context.startService(new Intent(context, BubbleHeadService.class));
        }
    }
}
