/*
 * Acts only on broadcasts that carry a "daily_summary" extra. When usage access is granted, it
 * starts AppDataCalcutorService with "for_noti" so the service posts today's summary; otherwise it
 * posts a notification that opens SplashActivity. In both cases it then reschedules the sync
 * alarm, so the next summary is set up again.
 */
package app.mobile.free.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mobile.free.DataApplication;
import app.mobile.free.service.AppDataCalcutorService;
import app.mobile.free.ui.activity.SplashActivity;
import app.mobile.free.utils.Utility;

public class InAppNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("daily_summary")) {
            if (Utility.usageAccessGranted(context)) {
                Intent i = new Intent(context, AppDataCalcutorService.class);
                // The "for_noti" extra sends the service down its notification path instead of the
                // path that needs a ResultReceiver.
                i.putExtra("for_noti", true);
                context.startService(i);
            } else {
                DataApplication.getInstance().showNotifWithButton("My Jio App update 2018 Internet Usage Summary not activity",
                        "Check how much internet data you used Today", SplashActivity.class, 1050, "daily summary");
            }

            DataApplication.getInstance().dataSyncAlarm();
        }
    }
}
