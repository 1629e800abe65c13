/*
 * Tests the main screen against fixed usage: today's totals in the header, the history list
 * switching between 7 and 30 days, the usage-access prompt and its settings link, the return to
 * MainActivity once access is granted, byte formatting, and mobile usage summed over SIMs. Each
 * test starts from the @Before state, one active SIM with 1.5MB mobile and 2MB wifi. Most tests
 * build MainActivity, let TestHost run the services it starts, then read the views.
 */
package app.mobile.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import app.mobile.free.prefs.Preferences;
import app.mobile.free.service.UsageAccessService;
import app.mobile.free.ui.activity.MainActivity;
import app.mobile.free.utils.Utility;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * With these shadows, usage queries and subscriber id lookups reach the fixed data in TestHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestHost.FakeNetworkStats.class, TestHost.FakeTelephony.class})
public class UsageHistoryTest {

    // Binary units: 1536*MB is formatted as 1.5GB.
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void oneSimWithUsage() {
        Map<String, Long> mobile = new HashMap<>();
        // Only subscription 1 is active below, so only sub1's 1.5MB should count; sub2 serves the
        // two-SIM test.
        mobile.put("sub1", 3 * MB / 2);
        mobile.put("sub2", MB);
        TestHost.feedNetworkStats(2 * MB, mobile);
        // Clearing undoes the "SUB1" entry that the dual-SIM test leaves in the static map.
        TestHost.FakeTelephony.subscriberIds.clear();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
    }

    @Test
    public void todaysUsageShowsInTheHeader() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.runStartedServices();
        // 3*MB/2 shows as "1.5MB" and 2*MB as "2MB", with no decimal for a whole number.
        assertEquals("1.5MB", ((TextView) activity.findViewById(R.id.tv_bal_mobile)).getText().toString());
        assertEquals("2MB", ((TextView) activity.findViewById(R.id.tv_bal_wifi)).getText().toString());
    }

    @Test
    public void historyShowsSevenDaysAndSwitchesTo30AndBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.runStartedServices();
        RecyclerView history = activity.findViewById(R.id.rv_tab3_list);
        TextView showMore = activity.findViewById(R.id.tv_show_more);
        // 9 = one heading row at 0, seven day rows at 1 to 7, and a second heading row at 8.
        assertEquals(9, history.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Date", "Mobile", "Wifi", "Total"), TestHost.rowTexts(history, 0));
        String today = new SimpleDateFormat("EEE, d MMM yy").format(new Date());
        // FakeNetworkStats ignores the time range, so each day gets the same amounts; the total is
        // 1.5 + 2 = 3.5MB.
        assertEquals(Arrays.asList(today, "1.5MB", "2MB", "3.5MB"), TestHost.rowTexts(history, 1));
        assertEquals(Arrays.asList("Date", "Mobile", "Wifi", "Total"), TestHost.rowTexts(history, 8));
        assertEquals("Show 30Days", showMore.getText().toString());

        showMore.performClick();
        // The label changes at once on the click; the list only changes once the started service
        // has run.
        assertEquals("Loading...", showMore.getText().toString());
        TestHost.runStartedServices();
        assertEquals(30, Preferences.getDays());
        // 32 = 30 day rows plus the two heading rows.
        assertEquals(32, history.getAdapter().getItemCount());
        assertEquals("Show 7Days", showMore.getText().toString());

        showMore.performClick();
        TestHost.runStartedServices();
        assertEquals(9, history.getAdapter().getItemCount());
        assertEquals("Show 30Days", showMore.getText().toString());
    }

    @Test
    public void withoutAccessThePromptOpensSettingsUntilTheBoxIsTicked() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denying usage-stats access makes the activity prompt for it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Dialog prompt = showPrompt();
        prompt.findViewById(R.id.btn_ua_allow).performClick();
        assertFalse(prompt.isShowing());
        assertSettingsOpened(activity);
        // The allow button also starts UsageAccessService with checkfor 1, the intent that
        // grantedAccessBringsMainActivityBack runs.
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(UsageAccessService.class.getName(), watcher.getComponent().getClassName());
        assertEquals(1, watcher.getIntExtra("checkfor", 0));

        // Each resume without access shows the prompt again, whether it was last allowed or
        // denied.
        controller.pause().resume();
        prompt = showPrompt();
        prompt.findViewById(R.id.btn_ua_deny).performClick();
        assertFalse(prompt.isShowing());

        controller.pause().resume();
        prompt = showPrompt();
        prompt.findViewById(R.id.cb_usage_access).performClick();
        prompt.dismiss();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Three prompts were shown, one for each of the first three resumes; ticking the box
        // stopped a fourth.
        assertEquals(3, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_ua_allow) != null).count());
        // With the prompt turned off, the screen offers a permission link instead and hides the
        // 7/30 switch.
        View permission = activity.findViewById(R.id.tv_permission);
        assertEquals(View.VISIBLE, permission.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_show_more).getVisibility());
        permission.performClick();
        assertSettingsOpened(activity);
    }

    @Test
    public void grantedAccessBringsMainActivityBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No access mode is set here, unlike the prompt test; the service is run by hand with the
        // intent that the allow button starts.
        Intent watch = new Intent(app, UsageAccessService.class).putExtra("checkfor", 1);
        Robolectric.buildIntentService(UsageAccessService.class, watch).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void byteCountsAreFormattedByUnit() {
        // 512 bytes is half a KB; zero gives "Not Used" and a negative count gives null.
        assertEquals("1.5GB", Utility.getConvertedKBMbGBData(1536 * MB));
        assertEquals("1.5MB", Utility.getConvertedKBMbGBData(3 * MB / 2));
        assertEquals("0.5KB", Utility.getConvertedKBMbGBData(512));
        assertEquals("Not Used", Utility.getConvertedKBMbGBData(0));
        assertNull(Utility.getConvertedKBMbGBData(-1));
    }

    @Test
    public void mobileUsageAddsBothSimsAndCountsOneSubscriberOnce() {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        // Subscriber ids sub1 and sub2 give 1.5MB + 1MB = 5*MB/2.
        assertEquals(5 * MB / 2, Utility.getMobileDataForM(0));

        // "SUB1" differs from "sub1" only in case; the expected 1.5MB means subscription 2 then
        // adds nothing.
        TestHost.FakeTelephony.subscriberIds.put(2, "SUB1");
        assertEquals(3 * MB / 2, Utility.getMobileDataForM(0));
    }

    private static Dialog showPrompt() {
        // Advances the main looper by 300 ms, so a prompt posted with a delay up to that is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private static void assertSettingsOpened(MainActivity activity) {
        // getNextStartedActivity consumes the intent, so each call checks a newly started
        // activity.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
