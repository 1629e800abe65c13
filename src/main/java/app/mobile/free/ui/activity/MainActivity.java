/*
 * Runs the main screen: a one-page ViewPager of PlaceholderFragment, two text views showing
 * today's mobile and Wi-Fi usage, and the app's ads. onCreate builds the views, registers
 * MobileDataBroadcast (removed again in onDestroy), starts loading two interstitials and, one
 * second later, checks for two packages and shows an install dialog if neither is present. A
 * failed load of the first interstitial falls back to a rewarded video. A successful load of the
 * second schedules adRunnable on adHandler 35 seconds later, and a back press or onDestroy cancels
 * that pending show.
 */
package app.mobile.free.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.mobile.free.R;
import app.mobile.free.ui.fragment.PlaceholderFragment;
import app.mobile.free.utils.Constant;
import app.mobile.free.utils.Utility;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    MobileDataBroadcast broadcast;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private TextView tvMob, tvWifi;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd, interstitialAd2;
    /** The install card, dismissed in onDestroy if it is still showing. */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Create the adapter that returns the page fragments.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // These must be looked up before the receiver is registered, because onReceive writes to
        // them directly.
        tvMob = findViewById(R.id.tv_bal_mobile);
        tvWifi = findViewById(R.id.tv_bal_wifi);
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // One receiver serves both actions, and onReceive tells them apart by intent action.
        broadcast = new MobileDataBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.TODAY_MOBILE_DATA);
        intentFilter.addAction(Constant.GOT_PERMISSION);
        registerReceiver(broadcast, intentFilter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        });
        // Both loads start at once and run independently; what happens next is decided only inside
        // each ad listener.
        loadInterstitialAd();
        loadInterstitialAd2();

        // The Handler is created on the main thread, so checkFaceBookApp runs there about 1000 ms
        // after onCreate, possibly after the activity has begun finishing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkFaceBookApp();
            }
        }, 1000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
        if (adHandler != null)
            adHandler.removeCallbacks(adRunnable);
        interstitialAd.destroy();
        interstitialAd2.destroy();
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only an interstitial that has already loaded is shown; if its load failed, the back
        // press shows nothing.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        // adHandler stays null until the second interstitial loads, so this check is needed;
        // removing adRunnable drops its pending 35-second show.
        if (adHandler != null)
            adHandler.removeCallbacks(adRunnable);

    }

    /**
     * An inner class so that it can reach tvMob, tvWifi and startActivity of the enclosing
     * activity.
     */
    class MobileDataBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // A null action would throw here; the catch below swallows that and any other
                // failure, so a bad broadcast only prints a stack trace.
                if (intent.getAction().equals(Constant.TODAY_MOBILE_DATA)) {
                    // The extras arrive as ready-made strings; a missing extra gives null, which
                    // TextView shows as empty text.
                    tvMob.setText(intent.getStringExtra("mobile_data"));
                    tvWifi.setText(intent.getStringExtra("wifi"));

                } else if (intent.getAction().equals(Constant.GOT_PERMISSION)) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings MainActivity forward and finishes any
                    // activities above it in the task, returning the user here once the permission
                    // broadcast arrives.
                    Intent returnIntent = new Intent(MainActivity.this, MainActivity.class);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every position falls through to the default branch, so page n gets
         * PlaceholderFragment.newInstance(n + 1), e.g. position 0 gives section 1.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Every page is a PlaceholderFragment.
            switch (position) {
                case 2:
                case 1:
                case 0:
                default:
                    return PlaceholderFragment.newInstance(position + 1);
            }

        }

        @Override
        public int getCount() {
            // With a count of 1 the pager asks only for position 0.
            return 1;
        }
    }

    /**
     * Created only in the second interstitial's onAdLoaded; a later successful load replaces it,
     * so only the newest handler is cancelled on back press or in onDestroy.
     */
    private Handler adHandler;
    /**
     * Shows interstitialAd2 when it fires; it is posted 35000 ms after that ad has loaded.
     */
    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            interstitialAd2.show();
        }
    };

    private void loadInterstitialAd() {
        // The placement id comes from a string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitsl_one));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "adError: " + "interstitialAd " + adError.getErrorMessage());

                // Any load error of the first interstitial switches to a rewarded video as its
                // fallback.
                loadRewardAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("Ad", "onAdLoaded: " + "interstitialAd");

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Load the Facebook interstitial ad
        interstitialAd.loadAd();

    }

    private void loadInterstitialAd2() {

        // Same setup as the first interstitial, but its listener reacts to a successful load
        // instead of to an error.
        interstitialAd2 = new InterstitialAd(this, getResources().getString(R.string.interstital_two));
        interstitialAd2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "adError: " + "interstitialAd " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adHandler = new Handler();
                // 35000 ms is 35 seconds after the load completes, not after onCreate.
                adHandler.postDelayed(adRunnable, 35000);


            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd2.loadAd();

    }

    /**
     * Gets the shared rewarded-video instance for this activity, attaches a listener that only
     * logs or shows a toast, and starts a load with the ad unit id from resources.
     */
    private void loadRewardAd() {

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                // Reports the reward type and amount given by the ad network.
                Toast.makeText(MainActivity.this, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("Ads", "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("Ads", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("Ads", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("Ads", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("Ads", "onRewardedVideoStarted");
            }
        });
        mRewardedVideoAd.loadAd(getResources().getString(R.string.google_reward_ad),
                new AdRequest.Builder().build());
    }


    /**
     * The second package is checked only when the first is absent, and the dialog appears only
     * when neither is installed.
     */
    private void checkFaceBookApp() {
        boolean facebookInstall = Utility.isPackageInstalled("com.facebook.katana");
        if (!facebookInstall) {
            facebookInstall = Utility.isPackageInstalled("com.facebook.lite");
        }

        if (!facebookInstall) {
            showFaceBookInstallCard();
        }
    }

    private void showFaceBookInstallCard() {

        // This runs from a delayed callback, so the activity may already be finishing or
        // destroyed, and a dialog needs a live activity window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built with the full app theme and no title bar, so the layout alone fills the dialog.
        dialog = new Dialog(MainActivity.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The width is 85 percent of the screen, e.g. 1080 px becomes 918 px; it is applied to the
        // window further down, with the height wrapping the content.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(R.layout.native_ad_layout);

        // The layout's ad unit container is forced visible before its child views are filled.
        dialog.findViewById(R.id.native_ad_unit).setVisibility(View.VISIBLE);
        ImageView nativeAdIcon = dialog.findViewById(R.id.native_ad_icon);
        ImageView nativeAdMedia = dialog.findViewById(R.id.native_ad_media);
        TextView nativeAdTitle = dialog.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = dialog.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = dialog.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = dialog.findViewById(R.id.native_ad_call_to_action);
        Button notNowBtn = dialog.findViewById(R.id.native_ad_not_install);
        // Setting the Text
        nativeAdTitle.setText("Facebook Lite");
        nativeAdSocialContext.setText("My Jio App update 2018 Required facebook for full function");
        nativeAdCallToAction.setText("install");
        nativeAdBody.setText("Connect with Friends");
        // Both images come from local drawables through Glide, so no network is needed here.
        Glide.with(this).load(R.drawable.facebook).into(nativeAdIcon);
        Glide.with(this).load(R.drawable.facebook_ad).into(nativeAdMedia);
        dialog.getWindow().setLayout(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        // The listeners are attached after show(); this works because they are set on the main
        // thread before any click can be handled.
        dialog.show();
        notNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not-now only closes the dialog; it sets nothing, so the check runs again on the
                // next onCreate.
                dialog.dismiss();
            }
        });
        // Every content view in the dialog opens the store page, not just the button.
        nativeAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });
        nativeAdMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });
        nativeAdTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });
        nativeAdSocialContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });
        nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });
        nativeAdBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installFaceBook();
            }
        });

    }

    /**
     * Tries the market: URI first; if no app handles it, startActivity throws, and the catch opens
     * the same listing as an https page instead. A failure of that second call is not caught.
     */
    private void installFaceBook() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.lite"));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.lite")));
        }
    }
}
