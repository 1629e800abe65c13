/*
 * Robolectric tests of MainActivity's ads: two interstitials, the delayed show run by adHandler
 * and adRunnable, the fallback to a rewarded video when offline, and an install card dialog. The
 * tests read the private fields interstitialAd, interstitialAd2, adHandler and adRunnable by
 * reflection, so renaming them breaks the tests. Delayed posts run only when idleFor moves the
 * main looper's clock forward, which lets each test choose the moment it checks.
 */
package app.mobile.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.mobile.free.ui.activity.MainActivity;

import com.facebook.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void backShowsTheFirstInterstitialAndDropsThePendingSecond() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAd first = ReflectionHelpers.getField(activity, "interstitialAd");
        InterstitialAd second = ReflectionHelpers.getField(activity, "interstitialAd2");
        assertTrue(first.isAdLoaded());
        assertTrue(second.isAdLoaded());

        // Back shows the first ad, which then counts as no longer loaded; the second is still
        // loaded 40 seconds later, past its 35-second delay, so back must have cancelled its
        // pending show.
        activity.onBackPressed();
        assertFalse(first.isAdLoaded());
        idleFor(40);
        assertTrue(second.isAdLoaded());
    }

    @Test
    public void secondInterstitialShows35SecondsAfterItLoads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAd second = ReflectionHelpers.getField(activity, "interstitialAd2");
        // 34 seconds is just before the delay and 36 just after, so the show is expected between
        // those two points.
        idleFor(34);
        assertTrue(second.isAdLoaded());
        idleFor(2);
        assertFalse(second.isAdLoaded());
    }

    @Test
    public void closingTheScreenDropsThePendingInterstitialAndTheInstallCard() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Handler adHandler = ReflectionHelpers.getField(screen.get(), "adHandler");
        Runnable pendingShow = ReflectionHelpers.getField(screen.get(), "adRunnable");
        // destroy must remove adRunnable from adHandler, and a second of looper time afterwards
        // must not bring up the install card.
        screen.destroy();
        assertFalse(adHandler.hasCallbacks(pendingShow));
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineTheFirstInterstitialFailureLoadsARewardedVideo() {
        // With no active network the first interstitial fails to load, and the fallback's failure
        // then appears in the log under the tag Ads.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd")).isAdLoaded());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("onRewardedVideoAdFailedToLoad")));
    }

    @Test
    public void installCardOffersTheAppAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card comes up within the first second after setup.
        idleFor(1);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Facebook Lite", ((TextView) card.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Connect with Friends", ((TextView) card.findViewById(R.id.native_ad_body)).getText().toString());

        // The call to action starts a market: view for the advertised package; the decline control
        // only dismisses the card.
        card.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("market://details?id=com.facebook.lite", shadowOf(activity).getNextStartedActivity().getDataString());
        card.findViewById(R.id.native_ad_not_install).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void installCardStaysAwayWhenTheAppIsInstalled() {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        // With the package registered as installed, the card must not show at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lite);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Advances the main looper's clock by whole seconds, running every post that falls due in that
     * time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
