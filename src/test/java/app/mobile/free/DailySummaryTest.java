/*
 * Tests the daily summary path. DataApplication sets an alarm when it starts, and when that alarm
 * fires InAppNotification either starts a service with the for_noti extra or, without usage-stats
 * access, posts a reminder. Both paths must set the next alarm, and both put their result in
 * notification 1050. The FakeNetworkStats shadow lets a test choose the byte counts that reach the
 * notification.
 */
package app.mobile.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import app.mobile.free.recevier.InAppNotification;
import app.mobile.free.ui.activity.SplashActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.FakeNetworkStats.class)
public class DailySummaryTest {

    /**
     * This is the application whose onCreate already set the first alarm, so an alarm is scheduled
     * before any test begins.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void alarmWithAccessPostsTodaysUsageAndSetsTheNextAlarm() throws Exception {
        // 3 × 1024 × 1024 bytes for Wi-Fi and an empty map; the expected text shows how these are
        // formatted, as 3MB for Wi-Fi and Not Used for mobile.
        TestHost.feedNetworkStats(3L * 1024 * 1024, Collections.<String, Long>emptyMap());
        fireAlarm();

        // With access, the receiver only starts the service, and the notification appears once
        // runStartedServices has run that service.
        assertTrue(shadowOf(app).peekNextStartedService().hasExtra("for_noti"));
        TestHost.runStartedServices();
        Notification notification = shadowOf(notifications).getNotification(1050);
        assertEquals("Mobile: Not Used   Wifi: 3MB", shadowOf(notification).getContentText().toString());
        assertTrue(shadowOf(notification).getContentTitle().toString().startsWith("Internet usage on "));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNextAlarmSet();
    }

    @Test
    public void alarmWithoutAccessPostsTheReminderAndSetsTheNextAlarm() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for usage stats is the no-access case: no service starts, and the reminder
        // goes out under the same id, 1050.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        fireAlarm();

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Check how much internet data you used Today",
                shadowOf(shadowOf(notifications).getNotification(1050)).getContentText().toString());
        assertNextAlarmSet();
    }

    @Test
    public void broadcastWithoutTheExtraDoesNothing() {
        // Called directly with an empty Intent: without daily_summary the receiver starts nothing
        // and posts nothing.
        new InAppNotification().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void bootSetsTheAlarm() {
        // Alarms left from the application's start are cancelled first, so the one counted
        // afterwards can only come from the boot broadcast.
        cancelAlarms();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNextAlarmSet();
    }

    /** The alarm that the application set when it started goes off. */
    private void fireAlarm() {
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).getScheduledAlarms().get(0));
        // Firing removes the one-shot alarm, so any alarm found after this must have been set
        // again.
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void cancelAlarms() {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
    }

    private void assertNextAlarmSet() {
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Intent intent = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(InAppNotification.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("daily_summary"));
        long now = Calendar.getInstance().getTimeInMillis();
        // dataSyncAlarm picks 21:00 today or, once that has passed, tomorrow, so the trigger is
        // after now and at most one day ahead; at 21:30, for example, it lies 23.5 hours away.
        assertTrue(alarms.get(0).triggerAtTime > now && alarms.get(0).triggerAtTime <= now + 24 * 60 * 60 * 1000L);
    }
}
