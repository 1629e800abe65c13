/*
 * Follows each started activity with getNextStartedActivity for at most five hops, giving each one
 * ten seconds of main-looper time and a turn for the services it started. After the last hop it
 * polls for about a second of real time so that services started later also run. It then prints
 * the final screen's shown texts, then those of a dialog that is still showing, and draws the
 * decor view into the PNG.
 */
package app.mobile.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The app's start, not a test (mvn -q test -Dtest=RunApp): opens the launcher activity as a
 * launcher does, then each activity that the app starts in turn, runs the services that it starts,
 * and prints the screen's visible texts and writes target/runapp.png. It plays the device's part
 * too: one active SIM, and network statistics where each day used -Dwifi.bytes=N and
 * -Dmobile.bytes=N bytes (0 when unset).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {TestHost.FakeNetworkStats.class, TestHost.FakeTelephony.class})
public class RunApp {

    @Test
    public void run() throws Exception {
        // Long.getLong reads the two system properties; the mobile figure is keyed as sub1.
        TestHost.feedNetworkStats(Long.getLong("wifi.bytes", 0), Collections.singletonMap("sub1", Long.getLong("mobile.bytes", 0)));
        // One active subscription, with id 1 in slot 0.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent finds the activity that the manifest marks as the
        // launcher, so the run starts where a device would.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<?> cls = Class.forName(launcher.activityInfo.name);
        Activity activity = null;
        // At most five activities; the loop ends early as soon as one starts no further activity.
        for (int i = 0; i < 5 && cls != null; i++) {
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + cls.getSimpleName());
            TestHost.runStartedServices();
            // Ten seconds of looper time lets posted and delayed work run before the next started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(activity).getNextStartedActivity();
            cls = next == null ? null : Class.forName(next.getComponent().getClassName());
            // The started intent is passed on, so the next activity gets its extras.
            intent = next;
        }
        // A hundred polls 10 ms apart, about a second of real time, each one running services
        // started in the meantime.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            TestHost.runStartedServices();
        }
        // activity is the last one built, the fifth if every hop started another.
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            printTexts(dialog.getWindow().getDecorView());
        }
        View decor = activity.getWindow().getDecorView();
        // setup has already laid the decor out, so it has a size; the qualifiers make that 720 by
        // 1280 pixels at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/runapp.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    // Walks the tree depth first, skipping hidden views together with their children, and prints
    // each TextView with text, buttons included because they extend TextView.
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
