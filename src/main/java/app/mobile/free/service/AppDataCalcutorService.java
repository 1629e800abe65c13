/*
 * Computes per-day mobile and Wi-Fi usage on the IntentService worker thread, and only on API 23
 * and later. An intent with "for_noti" builds a single row for today and posts it as a
 * notification. Any other intent builds a history of Preferences.getDays() rows, stores it through
 * DataApplication.setAppHistory, and then signals the ResultReceiver passed as "receiver". Both
 * paths place the rows between two "Date" marker rows whose usage is -1.
 */
package app.mobile.free.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.os.ResultReceiver;

import app.mobile.free.DataApplication;
import app.mobile.free.modal.AppData;
import app.mobile.free.prefs.Preferences;
import app.mobile.free.ui.activity.SplashActivity;
import app.mobile.free.utils.Constant;
import app.mobile.free.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppDataCalcutorService extends IntentService {

    /**
     * Each calculation assigns a new list here, so results never build up across intents.
     */
    private ArrayList<AppData> daysdataUsed;

    public AppDataCalcutorService() {
        super(AppDataCalcutorService.class.getSimpleName());
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            // On older versions the intent is dropped without a reply, so a caller waiting on its
            // ResultReceiver hears nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (intent.hasExtra("for_noti")) {
                    startCalculateNoti();
                } else {

                    // This path needs a "receiver" extra; without it rec is null and the send
                    // throws into the catch below, after the history has already been stored.
                    ResultReceiver rec = intent.getParcelableExtra("receiver");
                    DataApplication.setAppHistory(startCalculateData());
                    Bundle bundle = new Bundle();
                    // Result code 1 with an empty bundle only signals completion; the rows
                    // themselves travel through setAppHistory, not through this bundle.
                    rec.send(1, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<AppData> startCalculateData() {

        daysdataUsed = new ArrayList<>();
        // The same marker object is added at both ends, so the list holds getDays()+2 entries:
        // with the default 7 days that is 9, with the real days at indices 1 to 7.
        AppData marker = new AppData();
        marker.setDay("Date");
        marker.setMobile(-1);
        marker.setWifi(-1);

        daysdataUsed.add(marker);

        // Preferences.getDays() sits in the loop condition, so it is read again on every pass.
        for (int i = 0; i < Preferences.getDays(); i++) {
            Calendar cal = Calendar.getInstance();
            // i counts days back from now (0 is today, 1 is yesterday), and the same i is passed
            // to the Utility usage calls.
            cal.add(Calendar.DATE, -i);
            Date todate1 = cal.getTime();
            // The pattern gives weekday, day of month, short month and two-digit year in the
            // default locale.
            SimpleDateFormat outFormat = new SimpleDateFormat("EEE, d MMM yy");
            String dayFromdate = outFormat.format(todate1);

            AppData appData = new AppData();
            appData.setDay(dayFromdate);
            appData.setMobile(Utility.getMobileDataForM(i));
            appData.setWifi(Utility.getWifiDataForM(i));
            daysdataUsed.add(appData);
            // Today's figures are also broadcast as formatted strings for any listener on
            // TODAY_MOBILE_DATA.
            if (i == 0) {
                sendBroadcast(new Intent(Constant.TODAY_MOBILE_DATA)
                .putExtra("mobile_data", Utility.getConvertedKBMbGBData(appData.getMobile()))
                        .putExtra("wifi",Utility.getConvertedKBMbGBData(appData.getWifi())));
            }
        }
        daysdataUsed.add(marker);

        return daysdataUsed;

    }

    private void startCalculateNoti() {
        daysdataUsed = new ArrayList<>();
        AppData marker = new AppData();
        marker.setDay("Date");
        marker.setMobile(-1);
        marker.setWifi(-1);

        daysdataUsed.add(marker);

        // Runs exactly once with i = 0, so the list is marker, today, marker, and index 1 holds
        // today's row.
        for (int i = 0; i < 1; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -i);
            Date todate1 = cal.getTime();
            // Unlike the history path, this pattern leaves out the year.
            SimpleDateFormat outFormat = new SimpleDateFormat("EEE, d MMM");
            String dayFromdate = outFormat.format(todate1);


            AppData appData = new AppData();
            appData.setDay(dayFromdate);
            appData.setMobile(Utility.getMobileDataForM(i));
            appData.setWifi(Utility.getWifiDataForM(i));
            daysdataUsed.add(appData);
        }

        daysdataUsed.add(marker);

        // Passes today's AppData row as the notification content; the id 1050 and the "daily
        // summary" tag are the same ones InAppNotification uses.
        DataApplication.getInstance().showNotifWithButton("", daysdataUsed.get(1), SplashActivity.class, 1050, "daily summary");
    }


}
