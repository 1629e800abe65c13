/*
 * Polls on its worker thread, about every 300 ms for roughly 31 seconds, whether the permission
 * chosen by the "checkfor" extra is now granted. Values 1 to 4 select Utility.usageAccessGranted,
 * isAccessibilityEnabled, checkOverDrawPermission or miuiCheck; any other value only waits out the
 * time budget. On success it broadcasts one of two Constant actions and stops itself, and
 * onDestroy clears running so the loop ends if the service is torn down.
 */
package app.mobile.free.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.mobile.free.DataApplication;
import app.mobile.free.utils.Constant;
import app.mobile.free.utils.Utility;

public class UsageAccessService extends IntentService {

    /**
     * volatile because onDestroy clears it on the main thread while startRun reads it on the
     * worker thread.
     */
    private volatile boolean running = false;

    public UsageAccessService() {
        super("UsageAccessService");

    }

    /**
     * Set from the intent before each run; 0, the default when the extra is absent, matches no
     * branch.
     */
    private int checkFor = 0;

    private void startRun() {
        try {
            // Countdown budget in ms; it starts at 31000 and drops by checkInterval on each pass.
            int timeLeft = 31000;
            long checkInterval = 300;
            while (running) {

                long startTime = System.currentTimeMillis();

                // Skips the check on the first pass, while timeLeft is still 31000, so the first
                // check happens about 300 ms after the start.
                if (timeLeft < 31000) {
                    backToAppIfGranted();
                }


                // Subtracts the time spent checking so each pass lasts about checkInterval; if the
                // check took 300 ms or more, it still sleeps 10 ms.
                long sleepTime = checkInterval - (System.currentTimeMillis() - startTime);

                try {
                    if (sleepTime > 0) {

                        Thread.sleep(sleepTime);

                    } else {
                        Thread.sleep(10);

                    }

                } catch (Exception ie) {

                    // An interrupt or any other sleep failure ends the loop.
                    running = false;

                } finally {


                    // The budget falls by 300 per pass whatever the real elapsed time: after 103
                    // passes it is 100, and after 104 it is -200, which ends the loop.
                    timeLeft -= checkInterval;
                    Log.d("syop_time", "startRun: " + timeLeft);
                    if (timeLeft < 0) {
                        running = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void backToAppIfGranted() {
        try {
            // Only the branch matching checkFor can fire; if that permission is not yet granted,
            // running stays true and the next pass tries again.
            if (checkFor == 1 && Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                stopCheckingService();
            } else if (checkFor == 2 && Utility.isAccessibilityEnabled()) {
                stopCheckingService();
            } else if (checkFor == 3 && Utility.checkOverDrawPermission()) {
                stopCheckingService();
            } else if (checkFor == 4 && Utility.miuiCheck()) {
                stopCheckingService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopCheckingService() {
        running = false;

        if (checkFor == 1) {
            // Only checkFor 1 sends "got_usage_access"; every other kind sends
            // "got_dt_permission".
            sendBroadcast(new Intent(Constant.GOT_PERMISSION));

        } else
            sendBroadcast(new Intent(Constant.GOT_DT_PERMISSION));

        // running was cleared above, so startRun leaves its loop at the next test after this call
        // returns.
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        checkFor = intent.getIntExtra("checkfor", 0);
        running = true;
        startRun();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;

    }


}
