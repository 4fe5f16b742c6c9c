/*
 * Robolectric tests of DeviceInfo against shadowed system services. They cover the device id
 * fallback, operator name, network type, the APN check against a stub telephony provider, the
 * external storage path and screen size.
 */
package com.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdFallsBackFromTelephonyToWifiMacToAStoredRandomId() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With a telephony id set, that id is returned as the device id.
        shadowOf(telephony).setDeviceId("864512034567891");
        assertEquals("864512034567891", new DeviceInfo().getDeviceId(context));

        // Clearing the telephony id makes getDeviceId fall back to the connected Wi-Fi MAC.
        shadowOf(telephony).setDeviceId(null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a4:5e:60:12:34:56");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("a4:5e:60:12:34:56", new DeviceInfo().getDeviceId(context));

        // A MAC of all zeros counts as absent, so a random id of "r" followed by 32 hex digits is
        // made.
        shadowOf(wifiInfo).setMacAddress("00:00:00:00:00:00");
        String random = new DeviceInfo().getDeviceId(context);
        assertTrue(random, random.matches("r[0-9a-f]{32}"));
        // A new DeviceInfo returns the same id, so the random id is kept outside the instance.
        assertEquals(random, new DeviceInfo().getDeviceId(context));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void operatorNetworkApnSdCardAndScreen() {
        DeviceInfo info = new DeviceInfo();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM operator set, the name is "unkown", spelt as the code returns it.
        assertEquals("unkown", info.getOperatorName(context));
        shadowOf(telephony).setSimOperator("46001");
        assertEquals("联通", info.getOperatorName(context));

        // The provider below shares this array, so changing an element changes what later queries
        // return.
        final String[] apn = {"中国移动", "cmwap", null, null};
        ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Each query builds a fresh cursor from the current array, with the caller's
                // projection as columns. The row's four values fit only a four-column projection.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(apn);
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow starts with a mobile active network, so the type and availability checks see
        // a mobile link.
        assertEquals(DeviceInfo.NETWORK_TYPE_MOBILE, info.getNetworkState(context));
        assertTrue(info.isNetworkAvailable(context));
        // On a mobile link, the APN value cmwap counts as a WAP APN and cmnet does not.
        assertTrue(info.isWapApn(context));
        apn[1] = "cmnet";
        assertFalse(info.isWapApn(context));

        apn[1] = "cmwap";
        // Once Wi-Fi is connected, isWapApn is false even with the APN set back to cmwap.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(info.isWifiConnected(context));
        assertFalse(info.isWapApn(context));
        // With no active network, isNetworkAvailable is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(info.isNetworkAvailable(context));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getSDPath gives the storage path only while the state is mounted, and null otherwise.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), info.getSDPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(info.getSDPath());

        assertEquals(720, info.getScreenW(context));
        assertEquals(1280, info.getScreenH(context));
    }
}
