/*
 * Checks the app's start: SplashActivity hands over to MainActivity and finishes, and MainActivity
 * sets up its toolbar as the support action bar, a ViewPager whose first page is a
 * PlaceholderFragment, and a floating button that shows a snackbar.
 */
package app.mobile.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.mobile.free.ui.activity.MainActivity;
import app.mobile.free.ui.activity.SplashActivity;
import app.mobile.free.ui.fragment.PlaceholderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityShowsToolbarHomeTabAndSnackbar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title is set through the action bar and read back from R.id.toolbar, which proves
        // that the toolbar is the action bar.
        activity.getSupportActionBar().setTitle("Today");
        assertEquals("Today", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = activity.findViewById(R.id.container);
        assertTrue(((MainActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(0) instanceof PlaceholderFragment);
        // Checks the fragment actually added to the activity, not only what the adapter would
        // create.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PlaceholderFragment);

        activity.findViewById(R.id.fab).performClick();
        // Idles the main looper so that the snackbar's queued show runs before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(snackbarText);
        assertEquals("Replace with your own action", snackbarText.getText().toString());
    }
}
