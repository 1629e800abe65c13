/*
 * Static helpers that read system state through the DataApplication.getInstance() singleton:
 * connectivity, permission and setting checks, installed packages, byte formatting and per-day
 * mobile and Wi-Fi byte totals. getMobileDataForM and getWifiDataForM turn a day offset into a
 * local-midnight start with getTimeInMillisfromStart and query a 24-hour window, using getSubsId
 * to resolve each SIM slot's subscriber id. Most helpers catch exceptions and return a default
 * such as false, 0 or null instead of throwing.
 */
package app.mobile.free.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import app.mobile.free.DataApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Utility {

    /**
     * A static shared by every caller and overwritten on each isNetworkAvailable call, so it holds
     * only the last result.
     */
    private static NetworkInfo networkInfo;


    /**
     * Returns true only when an active network exists and is both connected and available; any
     * exception gives false.
     */
    public static boolean isNetworkAvailable(Context mContext) {

        boolean inetwork = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            networkInfo = connectivity.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable())
                inetwork = true;
        } catch (Exception e) {
            inetwork = false;
        }
        return inetwork;
    }

    /**
     * True only when some activity can handle the usage-access settings intent; devices without
     * that screen give false.
     */
    public static boolean checkAccessSettingsExists() {
        boolean canUse = false;
        Intent settingIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        PackageManager mgr = DataApplication.getInstance().getPackageManager();
        if (settingIntent.resolveActivity(mgr) != null) canUse = true;
        return canUse;
    }

    /**
     * Returns true at once unless the brand check and the API level check both pass. For matching
     * devices it calls checkOp by reflection with op 24, the caller's uid and this package, and
     * returns true only for MODE_ALLOWED. A failure while getting the service gives true; a
     * failure in the reflective call leaves false.
     */
    public static boolean miuiCheck() {
        boolean allowed = false;
        if (Build.BRAND.contains("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps;
            Class appOpsClass;
            Class[] paramTypes;
            try {
                appOps = (AppOpsManager)
                        DataApplication.getInstance().getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                appOpsClass = appOps.getClass();
                paramTypes = new Class[]{int.class, int.class, String.class};
            } catch (Exception e) {
                return true;
            }
            try {
                Method checkOp = appOpsClass.getMethod("checkOp", paramTypes);
                if (checkOp != null) {
                    // Outside a binder transaction, Binder.getCallingUid returns this process's
                    // own uid.
                    int mode = (Integer) checkOp.invoke(appOps, 24, Binder.getCallingUid(), DataApplication.getInstance().getApplicationContext().getPackageName());
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        allowed = true;
                    } else {
                        allowed = false;
                    }
                }
            } catch (Exception e) {
                // the op check failed, so the result stays false
            }
        } else {
            return true;
        }
        return allowed;
    }


    @TargetApi(23)
    public static boolean checkOverDrawPermission() {
        boolean mFloatingWindowsShown;
        // API 22 and below grant overlays at install time, so the answer is always true there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mFloatingWindowsShown = true;
        } else {
            mFloatingWindowsShown = Settings.canDrawOverlays(DataApplication.getInstance().getApplicationContext());
        }
        return mFloatingWindowsShown;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isAccessibilityEnabled() {
        boolean mAccessOn = false;
        try {
            String id = "phone.speed.jiospeedtest";
            AccessibilityManager manager = (AccessibilityManager) DataApplication.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);

            List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

            Iterator<AccessibilityServiceInfo> iter = services.iterator();

            while (iter.hasNext()) {
                AccessibilityServiceInfo info = iter.next();
                if (info.getId().contains(id)) {
                    mAccessOn = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return mAccessOn;
    }

    /**
     * Only NameNotFoundException maps to false; any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(String packagename) {
        try {
            PackageManager pm = DataApplication.getInstance().getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Picks a unit by threshold: 1048576 * 1024 = 1073741824 bytes for GB and 1048576 for MB, with
     * anything above zero and below that shown in KB. DecimalFormat "##.##" keeps at most two
     * decimals, e.g. 1572864 gives "1.5MB" and 512 gives "0.5KB". Zero gives "Not Used", and
     * negative input matches no branch and returns null.
     */
    public static String getConvertedKBMbGBData(float dataUsage) {

        String convertedData = null;
        DecimalFormat newFormat = new DecimalFormat("##.##");

        if (dataUsage >= (1048576 * 1024)) {

            float dataUsed = dataUsage / (float) (1048576 * 1024);

            String calculatedData = newFormat.format(dataUsed);

            convertedData = calculatedData + "GB";

        } else if (dataUsage < (1048576 * 1024) && dataUsage >= (1024 * 1024)) {

            float dataUsed = dataUsage / (float) (1024 * 1024);

            String calculatedData = newFormat.format(dataUsed);

            convertedData = calculatedData + "MB";

        } else if (dataUsage < (1024 * 1024) && dataUsage > 0) {

            float dataUsed = dataUsage / 1024;

            String calculatedData = newFormat.format(dataUsed);

            convertedData = calculatedData + "KB";

        } else if (dataUsage == 0) {

            convertedData = "Not Used";

        }

        return convertedData;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static String getSubsId(TelephonyManager tm, int slot) {
        String subscriberId = null;
        try {
            Method getSubId;
            getSubId = TelephonyManager.class
                    .getMethod("getSubscriberId", int.class);
            SubscriptionManager sm = (SubscriptionManager) DataApplication.getInstance().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            subscriberId = (String) getSubId.invoke(tm,
                    sm.getActiveSubscriptionInfoForSimSlotIndex(slot)
                            .getSubscriptionId());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return subscriberId;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static long getMobileDataForM(int day) {

        long sim1Data = 0, sim2Data = 0;

        long totalData = 0;
        long dayInMilli = Utility.getTimeInMillisfromStart(day);

        try {

            String subsID = null, subsID2 = null;

            SubscriptionManager sm = (SubscriptionManager) DataApplication.getInstance().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            TelephonyManager tm = (TelephonyManager) DataApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int numberofSlot = sm.getActiveSubscriptionInfoCount();

            if (numberofSlot == 2) {

                subsID = getSubsId(tm, 0);
                subsID2 = getSubsId(tm, 1);

            } else if (numberofSlot == 1) {

                subsID = getSubsId(tm, 0);
                if (subsID == null) {
                    subsID2 = getSubsId(tm, 1);
                }

            }

            NetworkStatsManager manager = DataApplication.getInstance().getApplicationContext()
                    .getSystemService(NetworkStatsManager.class);
            // total for sim1
            NetworkStats.Bucket buck;
            if (!TextUtils.isEmpty(subsID)) {
                // 24 * 60 * 60 * 1000 = 86400000 ms, which fits in an int, so the window is
                // exactly one day from local midnight.
                buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID, dayInMilli, dayInMilli + 24 * 60 * 60 * 1000);
                sim1Data = sim1Data
                        + buck.getRxBytes() + buck.getTxBytes();
            }

            if (!TextUtils.isEmpty(subsID2))

            {

                if (!TextUtils.isEmpty(subsID))
                {
                    if (!subsID.equalsIgnoreCase(subsID2)) {
                        buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID2, dayInMilli, dayInMilli + 24 * 60 * 60 * 1000);
                        sim2Data = sim2Data
                                + buck.getRxBytes() + buck.getTxBytes();
                    }

                } else

                {
                    buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID2, dayInMilli, dayInMilli + 24 * 60 * 60 * 1000);
                    sim2Data = sim2Data
                            + buck.getRxBytes() + buck.getTxBytes();
                }

            }

            totalData = sim1Data + sim2Data;

        } catch (Exception e) {

            e.printStackTrace();
            totalData = 0;
        }

        return totalData;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static long getWifiDataForM(int day) {

        long totalData = 0;
        long dayInMilli = Utility.getTimeInMillisfromStart(day);

        try {


            NetworkStatsManager manager = DataApplication.getInstance().getApplicationContext()
                    .getSystemService(NetworkStatsManager.class);

            NetworkStats.Bucket buck;
            buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    null, dayInMilli, dayInMilli + 24 * 60 * 60 * 1000);
            totalData = totalData
                    + buck.getRxBytes() + buck.getTxBytes();

        } catch (Exception e) {

            e.printStackTrace();
            totalData = 0;
        }

        return totalData;
    }

    /**
     * Returns local midnight `days` days before now: 0 gives today's midnight, 1 gives
     * yesterday's. Calendar.add handles month and year boundaries, and an exception leaves 0.
     */
    public static long getTimeInMillisfromStart(int days) {
        long time = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -(days));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            time = c.getTimeInMillis();
        } catch (Exception e) {
        }
        return time;
    }

    public static boolean usageAccessGranted(Context ctx) {
        // From API 23 the op check decides, and only MODE_ALLOWED counts as granted, so
        // MODE_DEFAULT also gives false. Older versions always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            AppOpsManager appOps = (AppOpsManager) ctx
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), ctx.getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
            return true;
        } else {
            return true;
        }

    }
}
