/*
 * Reports device facts to the app: a stable device id, screen size, a carrier label, network and
 * APN state, storage and OS version. The id comes from a chain of sources (phone service,
 * telephony, Wi-Fi MAC, then a random value stored encrypted in a file) and is cached in the
 * singleton after the first call. Network checks query ConnectivityManager on each call, and
 * getNetworkState also saves its result for later calls made without a context.
 */
package com.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.HookUtil;
import com.android.internal.telephony.IPhoneSubInfo;
import com.common.httpclient.APN;
import com.common.httpclient.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class DeviceInfo {
    /**
     * Created lazily by getInstance; every caller shares its cached id and network state.
     */
    private static DeviceInfo instance = null;
    /**
     * Once non-empty, this value is returned directly without querying the system again.
     */
    private String deviceId;

    /**
     * Holds the last result of getNetworkState; it starts at 0, which equals NETWORK_TYPE_WIFI.
     */
    private int networkState;

    public static final int NETWORK_TYPE_WIFI = 0;

    public static final int NETWORK_TYPE_MOBILE = 1;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Tries each source in order until one passes isValidID: the phone sub-info service,
     * TelephonyManager, the Wi-Fi MAC, then a locally stored random string.
     */
    public String getDeviceId(Context context) {
        String target;
        if(Tools.isNotEmpty(deviceId)) {
            target = deviceId;
        } else {
            target = "";
            try {
                // If the cached binder is not a plain BinderProxy, the cache entry is cleared and
                // the binder fetched again before use.
                IBinder binder = HookUtil.getCachedBinder("iphonesubinfo");
                String binderName = binder.getClass().getName();
                if (!"android.os.BinderProxy".equals(binderName)) {
                    HookUtil.addToCache("iphonesubinfo", null);
                    binder = HookUtil.getCachedBinder("iphonesubinfo");
                }
                IPhoneSubInfo subInfo = IPhoneSubInfo.Stub.asInterface(binder);
                if (subInfo != null) {
                    target = subInfo.getDeviceId(context.getPackageName());
                }
            } catch (Exception e) {
                // A null binder or a failed call lands here and leaves target empty, so the next
                // source is tried.
                e.printStackTrace();
            }


            if (!isValidID(target)) {
                TelephonyManager dm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (dm != null) {
                    target = dm.getDeviceId();
                }
            }

            if (!isValidID(target)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    try {
                        WifiInfo info = wifi.getConnectionInfo();
                        if (info != null) {
                            target = info.getMacAddress();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (!isValidID(target)) {
                target = getLocalRandomString(context);
            }

            // Stored even when every source failed and target is empty; the isNotEmpty check above
            // then makes the next call try again.
            deviceId = target;
        }

        return target;
    }

    /**
     * Maps a few fixed SIM operator prefixes to a carrier label. Returns "unkown" when the
     * operator string is empty, and "" for an unmatched prefix or a null context.
     */
    public String getOperatorName(Context context) {
        String operatorName = "";
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = telephonyManager.getSimOperator();
            if (Tools.isEmpty(imsi))
                return "unkown";

            if (imsi.startsWith("46000") || imsi.startsWith("46002"))
                operatorName = "移动";
            else if (imsi.startsWith("46001"))
                operatorName = "联通";
            else if (imsi.startsWith("46003"))
                operatorName = "电信";
        }
        return operatorName;
    }

    /**
     * Reports Wi-Fi when the Wi-Fi network is connected or connecting, otherwise mobile, even when
     * nothing is connected. A null context returns the previously stored value.
     */
    public int getNetworkState(Context context) {
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo.getState() == NetworkInfo.State.CONNECTING)) {
                networkState = NETWORK_TYPE_WIFI;
            } else {
                networkState = NETWORK_TYPE_MOBILE;
            }
        }
        return networkState;
    }

    /**
     * True only when an active network exists and reports itself connected; a null context gives
     * false.
     */
    public boolean isNetworkAvailable(Context context){
        boolean available = false;
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (info != null){
                available = info.isConnected();
            }
        }
        return available;
    }

    public boolean isWifiConnected(Context context) {
        return getNetworkState(context) == NETWORK_TYPE_WIFI;
    }

    /**
     * Reads the preferred APN row from the telephony provider, and if several rows come back the
     * last one wins. Query errors are swallowed and leave the fields unset.
     */
    public APN getApn(Context context) {
        APN tempApn = null;
        Cursor cursor = null;
        try {
            tempApn = new APN();
            cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), new String[]{"name", "apn", "proxy ", "port"}, "current=1", null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    String name = cursor.getString(0);
                    tempApn.setName(name);
                    String apnType = cursor.getString(1);
                    tempApn.setApnType(apnType);
                    String proxy = cursor.getString(2);
                    String port = cursor.getString(3);
                    tempApn.setProxyServer(new Server(proxy, port));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return tempApn;
    }

    /**
     * Always false on Wi-Fi. With no APN type, a non-empty proxy address marks it as WAP;
     * otherwise the type must contain "wap". Errors give false.
     */
    public boolean isWapApn(Context context) {
        boolean isWapApn = false;
        boolean wifiConnected = isWifiConnected(context);
        try {
            if (!wifiConnected) {
                APN tempApn = getApn(context);
                if (Tools.isEmpty(tempApn.getApnType())) {
                    Server proxy = tempApn.getProxyServer();
                    if (proxy != null && !Tools.isEmpty(proxy.getAddress())) {
                        isWapApn = true;
                    }
                } else if (tempApn.getApnType().contains("wap")) {
                    isWapApn = true;
                }
            }
        } catch (Exception e) {
        }
        return isWapApn;
    }

    /**
     * Both checks are true from API level 8 upward.
     */
    public static boolean isPushSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isC2DMSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static long freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long happens before multiplying, so large volumes do not overflow int.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static boolean hasSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String getSDPath() {
        // Returns null when external storage is not mounted.
        return hasSdCard() ? Environment.getExternalStorageDirectory().getPath() : null;
    }


    public String getSDKVersion() {
        return android.os.Build.VERSION.SDK;
    }

    public int getSDKVersionInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getIMEInfo() {
        return Build.MODEL;
    }

    /**
     * An id needs at least 10 chars and at least one char that is neither '0' nor ':'. So
     * "00:00:00:00:00:00" and "0000000000" fail, while "a1b2c3d4e5" passes.
     */
    private boolean isValidID(String str) {
        if (str == null || str.length() < 10)
            return false;
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) != '0') && (str.charAt(i) != ':')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps one random id across runs in a fixed-name file under the SD path or the app files dir.
     * On first run it writes the value AES-encrypted, with a key from the MD5 of the file name,
     * and Base64-encoded. Later runs read and decrypt it with the same key, so both paths return
     * the same string. Errors are printed and give "".
     */
    private String getLocalRandomString(Context context) {
        String result = "";
        File file = new File(getAppPath(true, context) + File.separator + "ntesstub");
        if (!file.exists()) {
            try {
                file.createNewFile();
                result = getRandom();
                String f = Base64.encode(AES.encrypt(Tools.getMD5Bytes("ntesstub"), result.getBytes()));
                FileOutputStream fou = new FileOutputStream(file);
                fou.write(f.getBytes("utf-8"));
                fou.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[512];
                // A single read of at most 512 bytes, so the stored text must fit in that.
                in.read(buffer);
                in.close();
                String b64 = new String(buffer);
                byte[] v = AES.decrypt(Tools.getMD5Bytes("ntesstub"), Base64.decode(b64));
                result = new String(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Mixes 32 random chars from a 36-char alphabet with the current time, hashes them with MD5,
     * lowercases the result and prefixes "r".
     */
    private String getRandom() {
        StringBuffer sourcestr = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
        StringBuffer randomstr = new StringBuffer();
        Random r = new Random();
        int range = sourcestr.length();
        for (int i = 0; i < 32; i++) {
            randomstr.append(sourcestr.charAt(r.nextInt(range)));
        }
        return "r" + Tools.getMD5(System.currentTimeMillis() + randomstr.toString()).toLowerCase(Tools.defloc);
    }

    /**
     * Prefers the SD card path when it is mounted and non-empty, otherwise the app's internal
     * files dir. Returns null if neither is available.
     */
    private String getAppPath(boolean getFromSD, Context context) {
        String tempPath = null;
        if (getFromSD) {
            tempPath = getSDPath();
            if (Tools.isNotEmpty(tempPath))
                return tempPath;
        }
        if (context != null) {
            tempPath = context.getFilesDir().getPath();
        }
        return tempPath;
    }

}
