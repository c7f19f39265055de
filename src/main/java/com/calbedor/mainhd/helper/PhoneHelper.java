/*
 * Static phone helpers: the device id from Settings.Secure, the TelephonyManager taken from the
 * application instance, and a readable name for a network type code. getTelephonyManager needs
 * MyApplication.onCreate to have run first, because it reaches the Context through
 * MyApplication.getInstance(). getNetWorkName pairs with the value from
 * TelephonyManager.getNetworkType().
 */
package com.calbedor.mainhd.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calbedor.mainhd.MyApplication;

public class PhoneHelper {
    /**
     * 设备唯一标识。The telephony device id is closed to ordinary apps on current Android, so the
     * device's Settings.Secure.ANDROID_ID is used.
     */
    public static String getUniqueId(Context context) {
        // The context is used only for its content resolver, so any Context will do.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static TelephonyManager getTelephonyManager() {
        // Before MyApplication.onCreate has stored the instance, getInstance() returns null and
        // this call throws a NullPointerException.
        return (TelephonyManager) MyApplication.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
    }

    /**
     * 网络类型名称，参数为 TelephonyManager.getNetworkType() 的值
     */
    public static String getNetWorkName(int networkType) {
        // Each listed code returns the name of its constant, for example NETWORK_TYPE_LTE gives
        // "LTE".
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return "GPRS";
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return "EDGE";
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return "UMTS";
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return "HSDPA";
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return "HSUPA";
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return "HSPA";
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return "HSPAP";
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return "CDMA";
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return "1xRTT";
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return "EVDO_0";
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return "EVDO_A";
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return "EVDO_B";
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return "EHRPD";
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return "IDEN";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "LTE";
        // NETWORK_TYPE_UNKNOWN and any type not listed above, including newer ones, end here.
        default:
            return "UNKNOWN";
        }
    }
}
