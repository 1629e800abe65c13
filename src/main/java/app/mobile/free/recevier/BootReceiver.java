/*
 * On receiving a broadcast, reschedules the data-sync alarm through DataApplication, but only on
 * API 23 and later; on earlier versions the receiver does nothing.
 */
package app.mobile.free.recevier;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.mobile.free.DataApplication;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceive(Context context, Intent intent) {
        // The runtime check is needed because @TargetApi only silences lint and does not stop the
        // call from running on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DataApplication.getInstance().dataSyncAlarm();
        }

    }


}
