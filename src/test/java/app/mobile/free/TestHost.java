/*
 * Test helpers for Robolectric tests: they run the services the app starts, read a list row's
 * visible texts as the adapter binds it, and serve fixed network usage through two shadow classes.
 * The shadows keep their data in static fields that feedNetworkStats and the tests fill, so the
 * data outlives a single test until it is replaced or cleared. feedNetworkStats must run before
 * the app queries usage, and the test class must name both shadows in its @Config for them to
 * answer.
 */
package app.mobile.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric: runs the services that the app starts, and feeds the
 * network statistics that Robolectric has no service for.
 */
public class TestHost {

    /** Runs each service that the app has started, as the system would, and delivers its results. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent service;
        // The queue is read again on every pass, so a service that another service's results start
        // is also run before this returns.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Throws ClassNotFoundException if the component names no class, and
            // ClassCastException if the class is not an IntentService.
            Class<? extends IntentService> cls = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
            // handleIntent runs the service's work at once on the test thread, not on a worker
            // thread.
            Robolectric.buildIntentService(cls, service).create().handleIntent();
            // Delivers what the service posted to the main looper; that work may start further
            // services, which the next pass picks up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still drains the looper when no service was started at all.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the row at position, as the list's adapter binds it. */
    public static List<String> rowTexts(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is bound, so the result does not depend on which rows are laid out or
        // scrolled into view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        List<String> texts = new ArrayList<>();
        collectTexts(holder.itemView, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone is skipped with its whole subtree, so hidden labels
        // never appear in the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels count as texts; children are visited
        // depth-first in child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Publishes the network-stats service; FakeNetworkStats answers its queries. */
    public static void feedNetworkStats(long wifiBytes, Map<String, Long> mobileBytesBySubscriber) {
        // The null proxy only lets the service lookup succeed, answering with default values; the
        // queries the app makes are answered by the FakeNetworkStats shadow instead.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        FakeNetworkStats.wifiBytes = wifiBytes;
        FakeNetworkStats.mobileBytes = mobileBytesBySubscriber;
    }

    @Implements(NetworkStatsManager.class)
    public static class FakeNetworkStats {
        static long wifiBytes;
        static Map<String, Long> mobileBytes = new HashMap<>();

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // Any type other than wifi counts as mobile; a subscriber id with no entry in
            // mobileBytes gives null, and unboxing it throws NullPointerException.
            long bytes = networkType == ConnectivityManager.TYPE_WIFI ? wifiBytes : mobileBytes.get(subscriberId);
            // The halves always add up to bytes exactly: 3 gives rx 1 and tx 2, and 3*MB/2 gives
            // 786432 each way.
            ReflectionHelpers.setField(bucket, "mRxBytes", bytes / 2);
            ReflectionHelpers.setField(bucket, "mTxBytes", bytes - bytes / 2);
            return bucket;
        }
    }

    /** Each subscription's subscriber id is "sub" and its id, unless a test names another. */
    @Implements(TelephonyManager.class)
    public static class FakeTelephony extends ShadowTelephonyManager {
        /**
         * Static, so an entry put by one test stays for later tests until the map is cleared.
         */
        static Map<Integer, String> subscriberIds = new HashMap<>();

        @Implementation
        protected String getSubscriberId(int subId) {
            // Subscription 1 gets "sub1", matching the keys that the tests put into the mobile
            // byte map.
            return subscriberIds.getOrDefault(subId, "sub" + subId);
        }
    }
}
