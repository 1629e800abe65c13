/*
 * Tests the home tab's promoted-app list. The list is read from a temporary JSON file named by the
 * firebase.database.file property and cached in Preferences together with its version, and it is
 * fetched again only when the file's ad_list_version is newer than the cached one. Online, native
 * ads are mixed in among the apps and the four banners stay empty; offline, the banners show and
 * no ads are mixed in. TestHost.rowTexts returns a row's texts, so each check compares titles by
 * position.
 */
package app.mobile.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.mobile.free.prefs.Preferences;
import app.mobile.free.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

    /**
     * The four banner views: online their backgrounds must stay null, offline each must be
     * visible.
     */
    private static final int[] BANNERS = {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File database;

    @Before
    public void pointTheDatabaseAtATestFile() throws Exception {
        database = folder.newFile("database.json");
        // Set before any activity starts so that the list is read from this file; @After clears it
        // so it cannot carry over to other tests.
        System.setProperty("firebase.database.file", database.getPath());
    }

    @After
    public void restoreTheDatabase() {
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void remoteListIsCachedShownAgainAndRefetchedWhenNewer() throws Exception {
        // Offline, so no native ads are mixed into the rows counted below.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        writeDatabase(1, "Alpha", "Beta");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = activity.findViewById(R.id.rv_home_ad);
        // Eleven built-in rows, then the two from the file, which puts Alpha at position 11.
        assertEquals(13, apps.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Ludo Queen", "No 1 Ludo App Under 1MB Size", "4.8"), TestHost.rowTexts(apps, 0));
        assertEquals("Alpha", TestHost.rowTexts(apps, 11).get(0));
        assertEquals("Beta", new JSONArray(Preferences.getAdList()).getJSONObject(1).getString("title"));

        apps.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals("market://details?id=pkg.Alpha", shadowOf(activity).getNextStartedActivity().getDataString());

        // On a second start with the same version 1, only the two cached apps show, without the
        // built-in rows.
        apps = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_home_ad);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Alpha", TestHost.rowTexts(apps, 0).get(0));

        // Version 2 is newer than the cached 1, so the list is fetched again: the two cached apps
        // still show, Gamma follows at position 2, and the cache now holds the new list with Gamma
        // first.
        writeDatabase(2, "Gamma");
        apps = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_home_ad);
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals("Gamma", TestHost.rowTexts(apps, 2).get(0));
        assertEquals("Gamma", new JSONArray(Preferences.getAdList()).getJSONObject(0).getString("title"));
    }

    @Test
    public void onlineTheNativeAdsJoinTheListAndNoBannerLoads() throws Exception {
        writeDatabase(1, "Alpha");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = activity.findViewById(R.id.rv_home_ad);
        for (int i = 0; i < 8; i++) {
            // Ads take every even position in the first eight rows, so each app row follows an ad.
            assertEquals(i % 2 == 0, TestHost.rowTexts(apps, i).get(0).equals("Sponsored app"));
        }
        assertEquals(Arrays.asList("Sponsored app", "Placeholder ad", "An ad would show here.", "Install"), TestHost.rowTexts(apps, 0));
        for (int banner : BANNERS) {
            // Online, no banner may load, which the test checks by its background staying null.
            assertNull(activity.findViewById(banner).getBackground());
        }
    }

    @Test
    public void aSecondStartOnlineFitsTheFourAdsIntoAShortCachedList() throws Exception {
        writeDatabase(1, "Alpha", "Beta");
        Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView apps = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_home_ad);
        // The cache holds only two apps, so two ads go before them in turn and the other two go at
        // the end: 4 ads + 2 apps = 6 rows.
        assertEquals(6, apps.getAdapter().getItemCount());
        String[] titles = {"Sponsored app", "Alpha", "Sponsored app", "Beta", "Sponsored app", "Sponsored app"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], TestHost.rowTexts(apps, i).get(0));
        }
    }

    @Test
    public void aCachedAppMissingAFieldStillShowsAmongTheAds() throws Exception {
        writeDatabase(1, "Alpha");
        Preferences.setAdListVersion(1);
        // A cached entry with only title and pkgName, under the same version as the file, so this
        // cache is what shows.
        Preferences.setAdList("[{\"title\":\"Alpha\",\"pkgName\":\"pkg.Alpha\"}]");
        RecyclerView apps = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_home_ad);
        assertEquals(5, apps.getAdapter().getItemCount());
        assertEquals("Alpha", TestHost.rowTexts(apps, 1).get(0));
    }

    @Test
    public void aRecreatedViewShowsEachCachedAppOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        writeDatabase(1, "Alpha", "Beta");
        Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.container + ":0");
        // Detaching and attaching rebuild the fragment's view, which must not add the cached apps
        // a second time: still 2 rows.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        RecyclerView apps = page.getView().findViewById(R.id.rv_home_ad);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Beta", TestHost.rowTexts(apps, 1).get(0));
    }

    @Test
    public void offlineTheBannersShowInstead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        writeDatabase(1, "Alpha");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eleven built-in rows plus Alpha.
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.rv_home_ad)).getAdapter().getItemCount());
        for (int banner : BANNERS) {
            assertEquals(View.VISIBLE, activity.findViewById(banner).getVisibility());
        }
    }

    /**
     * Writes {ad_list_version, list} with one entry per title, each with pkgName pkg.<title>; the
     * file's old contents are replaced.
     */
    private void writeDatabase(int version, String... titles) throws Exception {
        JSONArray list = new JSONArray();
        for (String title : titles) {
            list.put(new JSONObject().put("title", title).put("pkgName", "pkg." + title));
        }
        Files.write(database.toPath(), new JSONObject().put("ad_list_version", version).put("list", list).toString().getBytes("UTF-8"));
    }
}
