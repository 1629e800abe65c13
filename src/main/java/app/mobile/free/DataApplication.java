package app.mobile.free;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.mobile.free.modal.AppData;
import app.mobile.free.recevier.InAppNotification;
import app.mobile.free.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The application: the instance that Preferences and Utility read, the usage history that
 * AppDataCalcutorService hands to PlaceholderFragment, the daily summary alarm and its
 * notifications.
 */
public class DataApplication extends Application {

    /**
     * The daily summary goes out at this hour of the evening.
     */
    private static final int SUMMARY_HOUR = 21;
    private static DataApplication instance;
    private static ArrayList<AppData> appHistory;

    public static DataApplication getInstance() {
        return instance;
    }

    public static ArrayList<AppData> getAppHistory() {
        return appHistory;
    }

    public static void setAppHistory(ArrayList<AppData> history) {
        appHistory = history;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataSyncAlarm();
    }

    /**
     * Sets the one alarm for the next daily summary: today at SUMMARY_HOUR while that is still
     * ahead, else tomorrow. The same PendingIntent replaces the pending alarm.
     */
    public void dataSyncAlarm() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, SUMMARY_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, InAppNotification.class).putExtra("daily_summary", true);
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
    }

    /**
     * Today's figures as a notification; an empty title names the day instead.
     */
    public void showNotifWithButton(String title, AppData today, Class activity, int id, String channel) {
        if (title == null || title.isEmpty()) {
            title = "Internet usage on " + today.getDay();
        }
        String message = "Mobile: " + Utility.getConvertedKBMbGBData(today.getMobile())
                + "   Wifi: " + Utility.getConvertedKBMbGBData(today.getWifi());
        showNotifWithButton(title, message, activity, id, channel);
    }

    /**
     * Posts notification id on the named channel; the notification and its one button open
     * activity.
     */
    public void showNotifWithButton(String title, String message, Class activity, int id, String channel) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .addAction(0, "Open", open);
        manager.notify(id, builder.build());
    }
}
