/*
 * Builds a home tab that lists promoted apps with native ads mixed in and, once usage access is
 * granted, a list of per-app internet usage over 7 or 30 days. onViewCreated fills the shared
 * lists from a cached JSON string, or on a first run from built-in entries plus a one-time
 * Firebase Realtime Database read, and starts four ad slots whose callbacks insert into that same
 * list. Every path that changes lists then either creates the adapter or notifies it. onResume
 * checks usage access and either prompts for it or starts a service whose result, delivered
 * through serviceReceiver, fills rvData. UsageReceiver listens for a permission broadcast and
 * brings MainActivity back to the front.
 */
package app.mobile.free.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.mobile.free.DataApplication;
import app.mobile.free.R;
import app.mobile.free.adaptor.ContactsAdapter;
import app.mobile.free.adaptor.DaysInternetUsageListAdapter;
import app.mobile.free.modal.AppData;
import app.mobile.free.modal.InList;
import app.mobile.free.prefs.Preferences;
import app.mobile.free.recevier.ServiceReceiver;
import app.mobile.free.service.AppDataCalcutorService;
import app.mobile.free.service.UsageAccessService;
import app.mobile.free.ui.activity.MainActivity;
import app.mobile.free.utils.Constant;
import app.mobile.free.utils.Utility;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceholderFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Holds InList entries and NativeAd instances together, in display order; it is shared by the
     * cache parser, the built-in loader, the remote fetch and all four ad callbacks.
     */
    ArrayList<Object> lists;
    View view;
    /**
     * Each slot keeps its current NativeAd so that its click handler can remove that exact
     * instance from lists and destroy it before loading a replacement.
     */
    private NativeAd nativeAd;
    private NativeAd nativeAd1;
    private NativeAd nativeAd2;
    private NativeAd nativeAd3;
    /**
     * Fallback banners, one per native slot, shown and loaded only when that slot's native ad
     * reports an error, and hidden again when it loads.
     */
    private AdView mAdView1, mAdView2, mAdView3, mAdView4;
    private RecyclerView recyclerView, rvData;
    private ContactsAdapter adapter;
    private TextView showTv, tvShowCase, permissionTv;
    /**
     * Non-null only while registered on the activity, which lets onViewCreated and onDetach tell
     * whether there is anything to unregister.
     */
    private UsageReceiver usageReceiver;
    private FirebaseDatabase database;
    /**
     * Recreated on each onViewCreated and passed to the usage service as an extra, so results go
     * to the listener set up for the current view.
     */
    ServiceReceiver serviceReceiver;

    /**
     * Stores the section number under ARG_SECTION_NUMBER in the arguments bundle, which survives
     * fragment recreation.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        database = FirebaseDatabase.getInstance();
        // serviceReceiver must exist before onResume can call loadUsageHistory, which passes it to
        // the service; onViewCreated always runs before onResume.
        setupServiceReceiver();
        mAdView1 = view.findViewById(R.id.adView1);
        mAdView2 = view.findViewById(R.id.adView2);
        mAdView3 = view.findViewById(R.id.adView3);
        mAdView4 = view.findViewById(R.id.adView4);
        recyclerView = view.findViewById(R.id.rv_home_ad);
        rvData = view.findViewById(R.id.rv_tab3_list);
        showTv = view.findViewById(R.id.tv_show_more);
        tvShowCase = view.findViewById(R.id.tv_showcase);
        permissionTv = view.findViewById(R.id.tv_permission);
        recyclerView.setNestedScrollingEnabled(false);
        rvData.setNestedScrollingEnabled(false);
        // The remote version check runs once a list version is stored. On a first run the
        // empty-list branch below stores version 1 and fetches the list directly instead.
        if (Preferences.getAdListVersion() > 0) {
            database.getReference("ad_list_version").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The stored version is compared with the remote one. For example, stored 3
                    // and remote 4 stores 4 and refetches the list; a remote 3 changes nothing.
                    int value = dataSnapshot.getValue(Integer.class);
                    Log.d("firebase", "Value is: " + value);
                    if (value > Preferences.getAdListVersion()) {
                        Preferences.setAdListVersion(value);
                        getAdList();
                    }
                }

                // On a cancelled read the version stays as stored and the list shown comes from
                // the cache alone.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // A recreated view starts from a new list and adapter, so no item is added a second time.
        lists = new ArrayList<>();
        adapter = null;
        // The cached array written by getAdList, or empty on a first run.
        String applist = Preferences.getAdList();
        if (TextUtils.isEmpty(applist)) {
            // First-run trace: getAdList only starts an asynchronous read, while loadTempData runs
            // at once and creates the adapter from the built-in entries. When the read returns,
            // adapter is set, so the remote items are appended after the built-in ones and the
            // adapter is notified. The cache then holds only the remote items, so the next launch
            // shows just those.
            Preferences.setAdListVersion(1);
            getAdList();
            loadTempData();
        } else {
            JSONArray arr = null;
            try {
                arr = new JSONArray(applist);
                // This path and the load paths only append to lists.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    InList item = new InList();
                    // A missing field reads as "", as in a fresh InList, so the item still shows.
                    item.bigImage = obj.optString("bigImage");
                    item.message = obj.optString("message");
                    item.pkgName = obj.optString("pkgName");
                    item.smallImage = obj.optString("smallImage");
                    item.title = obj.optString("title");
                    item.rating = obj.optString("rating");
                    item.price = obj.optString("price");
                    lists.add(item);
                }
                // The adapter is made only after every cached entry is parsed; a parse failure
                // leaves adapter null and the list empty.
                adapter = new ContactsAdapter(lists);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        permissionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while access is missing; once it is granted, clicks do nothing.
                if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                    try {
                        // Opens the system usage-access settings and starts UsageAccessService
                        // with checkfor set to 1. An exception from either start is swallowed, and
                        // the delayed toast below still follows.
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 101);
                        Intent accessCheckIntent = new Intent(getActivity(), UsageAccessService.class);
                        accessCheckIntent.putExtra("checkfor", 1);
                        getActivity().startService(accessCheckIntent);
                    } catch (Exception e) {
                    }
                    // The toast is posted 1.5 s later whether or not the settings screen opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DataApplication.getInstance(), "Click on My Jio App update 2018", Toast.LENGTH_SHORT).show();
                        }
                    }, 1500);
                }
            }
        });

        // This receiver is registered on the activity here and unregistered in onDetach. A
        // recreated view unregisters the one it registered before.
        if (usageReceiver != null)
            getActivity().unregisterReceiver(usageReceiver);
        usageReceiver = new UsageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.GOT_PERMISSION);
        // The receiver sits on the activity, so it outlives this view and is only removed in
        // onDetach or on the next onViewCreated.
        getActivity().registerReceiver(usageReceiver, intentFilter);
        // All four slots load at the same time. The order their onAdLoaded callbacks arrive in
        // decides the final positions, because each insert shifts the entries after it.
        showNativeAd();
        showNativeAd1();
        showNativeAd2();
        showNativeAd3();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 nothing happens here, so neither the permission prompt nor the usage
        // history is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                // The dialog is shown until the user ticks its checkbox; after that only the
                // inline permission text is offered.
                if (Preferences.getShowUsageAccess()) {
                    showPermissionCard();
                } else {
                    permissionTv.setVisibility(View.VISIBLE);
                    showTv.setVisibility(View.GONE);
                }
                // The showcase header explains the missing access in every case where it is not
                // granted.
                tvShowCase.setText("7 Days Showcase is Disable, Give Permission to Start");
            } else {
                showTv.setVisibility(View.VISIBLE);
                permissionTv.setVisibility(View.GONE);
                // Runs on every resume while access is granted, so returning to the tab always
                // refreshes the history.
                loadUsageHistory();
            }
        }
    }

    /**
     * Starts the usage service and puts the header and the toggle text into a loading state until
     * the service reports back.
     */
    private void loadUsageHistory() {
        Intent i = new Intent(getActivity(), AppDataCalcutorService.class);
        // The service reports back through serviceReceiver. Its result code 1 fills rvData
        // in setupServiceReceiver.
        i.putExtra("receiver", serviceReceiver);
        getActivity().startService(i);
        // The header animates to the loading text; setupServiceReceiver replaces it with the range
        // title when the result arrives.
        showTextAnimation("Updating Internet Usage...");
        showTv.setText("Loading...");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unregisterReceiver throws if the receiver was not registered on this activity, so the
        // error is caught and printed here.
        try {
            if (usageReceiver != null) {
                getActivity().unregisterReceiver(usageReceiver);
                // Cleared so that a later onViewCreated does not try to unregister it a second
                // time.
                usageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupServiceReceiver() {
        // The Handler is created on the thread that calls onViewCreated, which is the main thread
        // during the fragment lifecycle.
        serviceReceiver = new ServiceReceiver(new Handler());
        serviceReceiver.setReceiver(new ServiceReceiver.Receiver() {

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Only result code 1 is handled; any other code leaves the list and the loading
                // text as they are.
                if (resultCode == 1) {
                    showTextAnimation(Preferences.getDays() + " Days Internet Usage Showcase");
                    // The history is read from DataApplication, where the service is expected to
                    // have stored it, and a new adapter is set on each result.
                    ArrayList<AppData> daysdataUsed = DataApplication.getAppHistory();
                    DaysInternetUsageListAdapter historyAdapter = new DaysInternetUsageListAdapter(getActivity(), daysdataUsed);
                    rvData.setAdapter(historyAdapter);
                    rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
                    showTv.setClickable(true);
                    // A click switches the stored range between 7 and 30 days and reloads.
                    showTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with 7 stored, a click stores 30 and reloads; the next
                            // result then labels the toggle "Show 7Days".
                            Preferences.setDays(Preferences.getDays() == 7 ? 30 : 7);
                            loadUsageHistory();
                        }
                    });
                    // The label always names the other range from the one being shown.
                    if (Preferences.getDays() == 7) {
                        showTv.setText("Show 30Days");
                    } else {
                        showTv.setText("Show 7Days");
                    }
                }
            }
        });
    }

    private void showTextAnimation(final String s) {
        try {
            // Fades the header out over 150 ms. The listener is added after start, but it still
            // receives the end event, which arrives on a later frame.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tvShowCase, "alpha", 1f, 0f);
            fadeOut.setDuration(150);
            fadeOut.start();
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        // Moves the header past its own width to the right, for example to x = 400
                        // for a 300 px wide view, so it can slide back in.
                        tvShowCase.setX(tvShowCase.getWidth() + 100);
                        tvShowCase.setText("Wallet Balance increased");
                        // Slides to x = 0, the left edge of its parent, over 250 ms, slowing as it
                        // arrives.
                        ObjectAnimator slideIn = ObjectAnimator.ofFloat(tvShowCase, "x", 0);
                        slideIn.setDuration(250);
                        slideIn.setInterpolator(new DecelerateInterpolator());
                        slideIn.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                tvShowCase.setAlpha(1f);
                                tvShowCase.setText(s);
                            }
                        });
                        slideIn.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTempData() {
        // Built-in entries with the same seven fields as the cache, used on a first run until the
        // remote list arrives.
        String applist = "[ {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"No 1 Ludo App Under 1MB Size\",\n" +
                "    \"pkgName\" : \"com.ludogame.queen\",\n" +
                "    \"rating\" : \"4.8\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ludo%20queen.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Ludo Queen\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Over 1 Million User, India 1st Speed test. Get you device Internet Speed Ever Time Live Status\",\n" +
                "    \"pkgName\" : \"phone.speed.jiospeedtest\",\n" +
                "    \"rating\" : \"4.6\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/4G%20speed%20test512.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"4G Speed Test & Meter\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Make you phone 2 time faster use Ram Booster to make phone ram fast\",\n" +
                "    \"pkgName\" : \"phone.speed.rambooster\",\n" +
                "    \"rating\" : \"4.6\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ram_opyimizer.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Ram Optimizer\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Problem in Voter id, Install Voter List And Update, Apply for New, Check Your Name in List\",\n" +
                "    \"pkgName\" : \"voter.id.list\",\n" +
                "    \"rating\" : \"4.6\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/voter_list.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Voter List 2017-18 Latest Update\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Ludo With Fun. Ludo Joker under 1Mb App to face 1 on 1 with your near local player\",\n" +
                "    \"pkgName\" : \"com.ludogame.joker\",\n" +
                "    \"rating\" : \"4.6\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/ludo%20joker.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Ludo Joker\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Problem in Voter id, Install Voter List And Update, Apply for New, Check Your Name in List\",\n" +
                "    \"pkgName\" : \"voter.id\",\n" +
                "    \"rating\" : \"4.7\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/voter%20id.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Voter ID 2018\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Over 1 Million User, India 1st Speed test. Get you device Internet Speed Ever Time Live Status\",\n" +
                "    \"pkgName\" : \"phone.speed.master\",\n" +
                "    \"rating\" : \"4.6\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/speed%20master%20512.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Speed Master\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Is Your Phone Slow. Download phone cleaner and remove virus from you phone\",\n" +
                "    \"pkgName\" : \"phone.optimizer.speed\",\n" +
                "    \"rating\" : \"4.7\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/phone%20cleaner.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Phone Cleaner\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Ludo India New and Improve. Made By Indian For Indian\",\n" +
                "    \"pkgName\" : \"ludo.game.india\",\n" +
                "    \"rating\" : \"5.0\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_OTHER_PROJECT_ID.appspot.com/o/ic_launcher.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Ludo India\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Easy To Apply Indian passport, update, renew\",\n" +
                "    \"pkgName\" : \"guddi.passportseva\",\n" +
                "    \"rating\" : \"4.9\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_OTHER_PROJECT_ID.appspot.com/o/passport.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Passport Seva 2018 update\",\n" +
                "    \"price\" : \"\"\n" +
                "  }, {\n" +
                "    \"bigImage\" : \"abcd\",\n" +
                "    \"message\" : \"Easy To Apply Indian passport, update, renew\",\n" +
                "    \"pkgName\" : \"guddi.medical.info\",\n" +
                "    \"rating\" : \"4.8\",\n" +
                "    \"smallImage\" : \"https://firebasestorage.googleapis.com/v0/b/YOUR_OTHER_PROJECT_ID.appspot.com/o/medicine.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                "    \"title\" : \"Medicine & Disease Information\",\n" +
                "    \"price\" : \"\"\n" +
                "  } ]";
        try {
            JSONArray arr = new JSONArray(applist);
            // lists can be null only if this runs before onViewCreated assigns it.
            if (lists == null) {
                lists = new ArrayList<>();
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                InList item = new InList();
                // getString throws when a key is missing, which ends the loop; entries already
                // added stay in lists and no adapter is set or notified.
                item.bigImage = obj.getString("bigImage");
                item.message = obj.getString("message");
                item.pkgName = obj.getString("pkgName");
                item.smallImage = obj.getString("smallImage");
                item.title = obj.getString("title");
                item.rating = obj.getString("rating");
                item.price = obj.getString("price");
                lists.add(item);
            }
            // The adapter wraps lists itself, so a notify is enough once it exists.
            if (adapter == null) {
                adapter = new ContactsAdapter(lists);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This reads the "list" node once, appends each child to lists, and caches all the children as
     * JSON for the next launch. Every field is written, so onViewCreated reads each one back from
     * the cache.
     */
    public void getAdList() {
        // Like the version check, this is a single read with no lasting listener, so later remote
        // changes appear only after another call.
        database.getReference("list").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (lists == null) {
                    lists = new ArrayList<>();
                }
                JSONArray arr = new JSONArray();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    JSONObject obj = new JSONObject();
                    // Firebase maps each child's fields onto a new InList.
                    InList item = ds.getValue(InList.class);
                    lists.add(item);
                    try {
                        // JSONObject.put with a null value removes the key instead of storing it,
                        // so a null field is absent from the cache and reads back as "" through
                        // optString.
                        obj.put("bigImage", item.bigImage);
                        obj.put("message", item.message);
                        obj.put("pkgName", item.pkgName);
                        obj.put("smallImage", item.smallImage);
                        obj.put("title", item.title);
                        obj.put("rating", item.rating);
                        obj.put("price", item.price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arr.put(obj);
                    Log.d("firebase", "Add list itrm " + arr.length() + " : " + arr.toString());
                }
                // Replaces the whole cache with this read's children, whatever lists held before.
                Preferences.setAdList(arr.toString());
                // Either creates the adapter on the now-filled list or notifies the existing one
                // about the appended items.
                if (adapter == null) {
                    adapter = new ContactsAdapter(lists);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void showPermissionCard() {
        // Posted 200 ms after onResume; a detached fragment makes getActivity or getResources
        // fail, and that error is caught below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog takes 90% of the screen width, for example 972 px on a 1080 px
                    // wide screen.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    dialog.setContentView(R.layout.dialog_usage_access);
                    Button allowButton = dialog.findViewById(R.id.btn_ua_allow);
                    Button denyButton = dialog.findViewById(R.id.btn_ua_deny);
                    CheckBox checkBox = dialog.findViewById(R.id.cb_usage_access);
                    allowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                                try {
                                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 101);
                                    Intent accessCheckIntent = new Intent(getActivity(), UsageAccessService.class);
                                    accessCheckIntent.putExtra("checkfor", 1);
                                    getActivity().startService(accessCheckIntent);
                                } catch (Exception e) {
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DataApplication.getInstance(), "Click on My Jio App update 2018", Toast.LENGTH_SHORT).show();
                                    }
                                }, 1500);
                            }
                            // The dialog closes after Allow in either case, even when access was
                            // already granted.
                            dialog.dismiss();

                        }
                    });
                    denyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only ticking stores false; unticking does not restore true, so once
                            // ticked, later resumes show the inline permission text instead.
                            if (isChecked) {
                                Preferences.setShowUsageAccess(!isChecked);
                            }
                        }
                    });
                    dialog.show();
                    // The window size is set after show, so this width overrides the one the
                    // dialog would otherwise use.
                    dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Creates this slot's native ad and wires its callbacks before loading it; the other three
     * slots repeat this pattern with their own ids, banners and insert positions.
     */
    private void showNativeAd() {
        if (getActivity() != null) {
            // The placement id comes from the native_ad string resource; each slot uses its own
            // resource.
            nativeAd = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.native_ad));
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d("Ad", "onError: " + error.getErrorMessage());
                    // On failure the slot's banner is shown and loaded with a default request
                    // instead.
                    mAdView1.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView1.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Ad", "onAdLoaded: ");
                    // A callback arriving after the fragment is detached is ignored, so the list
                    // is not changed.
                    if (getActivity() != null) {
                        mAdView1.setVisibility(View.GONE);
                        if (lists != null) {
                            // The four slots insert at positions 0, 2, 4 and 6, or at the end of a
                            // shorter list. Each insert also shifts the items after it.
                            lists.add(0, nativeAd);
                        } else {
                            lists = new ArrayList<>();
                            lists.add(nativeAd);
                        }
                        // Assumes the adapter was already created by the cache, built-in or remote
                        // path before the ad finished loading.
                        adapter.notifyDataSetChanged();
                    }
                }

                // After a click, the ad leaves lists and is released, and a fresh one is
                // requested. Its onAdLoaded then inserts the new instance into lists.
                @Override
                public void onAdClicked(Ad ad) {
                    lists.remove(nativeAd);
                    adapter.notifyDataSetChanged();
                    nativeAd.unregisterView();
                    nativeAd.destroy();
                    showNativeAd();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }

    private void showNativeAd1() {
        if (getActivity() != null) {
            nativeAd1 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.native_ad1));
            nativeAd1.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d("Ad", "onError:1 " + error.getErrorMessage());
                    mAdView2.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView2.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Ad", "onAdLoaded:1 ");
                    if (getActivity() != null) {
                        mAdView2.setVisibility(View.GONE);
                        if (lists != null) {
                            // Example: with 3 items, min(2, 3) = 2 puts the ad third; with 1 item,
                            // min(2, 1) = 1 appends it.
                            lists.add(Math.min(2, lists.size()), nativeAd1);
                        } else {
                            lists = new ArrayList<>();
                            lists.add(nativeAd1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Same cycle as the first slot: remove, release, then request a new ad for
                    // this slot.
                    lists.remove(nativeAd1);
                    adapter.notifyDataSetChanged();
                    nativeAd1.unregisterView();
                    nativeAd1.destroy();
                    showNativeAd1();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd1.loadAd();
        }
    }

    private void showNativeAd2() {
        if (getActivity() != null) {
            nativeAd2 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.native_ad2));
            nativeAd2.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d("Ad", "onError:2 " + error.getErrorMessage());
                    mAdView3.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView3.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Ad", "onAdLoaded:2 ");
                    if (getActivity() != null) {
                        mAdView3.setVisibility(View.GONE);
                        if (lists != null) {
                            // Example: with 3 items, min(4, 3) = 3 appends the ad at the end.
                            lists.add(Math.min(4, lists.size()), nativeAd2);
                        } else {
                            lists = new ArrayList<>();
                            lists.add(nativeAd2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    lists.remove(nativeAd2);
                    adapter.notifyDataSetChanged();
                    nativeAd2.unregisterView();
                    nativeAd2.destroy();
                    showNativeAd2();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd2.loadAd();
        }
    }

    private void showNativeAd3() {
        if (getActivity() != null) {
            nativeAd3 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.native_ad3));
            nativeAd3.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d("Ad", "onError:3 " + error.getErrorMessage());
                    mAdView4.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView4.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Ad", "onAdLoaded:3 ");
                    if (getActivity() != null) {
                        mAdView4.setVisibility(View.GONE);
                        if (lists != null) {
                            // Example: with 10 items, the ad goes to index 6; if it loads before
                            // the other slots, their later inserts push it further down.
                            lists.add(Math.min(6, lists.size()), nativeAd3);
                        } else {
                            lists = new ArrayList<>();
                            lists.add(nativeAd3);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    lists.remove(nativeAd3);
                    adapter.notifyDataSetChanged();
                    nativeAd3.unregisterView();
                    nativeAd3.destroy();
                    showNativeAd3();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd3.loadAd();
        }
    }

    /**
     * Inner class, so it can use the fragment's getActivity and startActivity.
     */
    class UsageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action or a detached fragment throws here, and the error is only printed.
                if (intent.getAction().equals(Constant.GOT_PERMISSION)) {
                    Intent returnIntent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity to the front and closes the
                    // activities above it, such as the settings screen opened for usage access.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
