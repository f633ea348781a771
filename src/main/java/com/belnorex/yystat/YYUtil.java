/*
 * Static helpers that gather device and network details for the analytics code and keep a
 * persistent device id. The id is stored in three places: default shared preferences, a file in
 * the app's external files folder, and a file at the external storage root. getDeviceId restores
 * missing copies from whichever one exists and generates a new id only when all three are empty.
 * The other helpers read the IMEI, Android ID, MAC address, network class, carrier label and last
 * location, returning null or "unknown" when a permission is missing or a call fails. Saved
 * identifiers are kept as JSON in a file on external storage, and payload encryption is handled by
 * native code loaded with the class.
 */
package com.belnorex.yystat;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class YYUtil {

    static {
        // Runs the first time the class is used. If the library is missing, class initialisation
        // fails for every helper here, not just for encrypt and decrypt.
        System.loadLibrary("yystat");
    }

    /**
     * Accepts null and swallows any exception from close, so it can be called from finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Lookup order is preferences, then the app-folder file, then the root file. The first
     * non-empty value wins and is copied into the places that are missing. For example, an empty
     * preference with the id only in the root file writes it to the app-folder file and to
     * preferences. A new id is generated only when all three are empty.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId =  sp.getString("yyid", null);

        File privateFilesDir = context.getExternalFilesDir(null);
        File file1 = new File(privateFilesDir, "yyid");
        File file2 = new File(Environment.getExternalStorageDirectory(), "yyid");
        if (!TextUtils.isEmpty(deviceId)) {
            // saveIdToFile writes only missing or empty files, so a file that already holds a
            // different id is left as it is.
            saveIdToFile(context, deviceId, file1, false);
            saveIdToFile(context, deviceId, file2, true);
        } else {
            if (file1.exists() && file1.isFile() && file1.length() > 0) {
                deviceId = readIdFile(file1);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                saveIdToFile(context, deviceId, file2, true);
                sp.edit().putString("yyid", deviceId).apply();
            } else {
                if (file2.exists() && file2.isFile() && file2.length() > 0) {
                    deviceId = readIdFile(file2);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    saveIdToFile(context, deviceId, file1, false);
                    sp.edit().putString("yyid", deviceId).apply();
                } else {
                    // A fresh id is written to all three places, so later calls find it in
                    // preferences.
                    deviceId = generateDeviceId(context);
                    sp.edit().putString("yyid", deviceId).apply();
                    saveIdToFile(context, deviceId, file1, false);
                    saveIdToFile(context, deviceId, file2, true);
                }
            }
        }
        return deviceId;
    }

    /**
     * Writes the id only when the file is missing, not a regular file, or empty. On API 23 and
     * above, the external-root copy also requires WRITE_EXTERNAL_STORAGE.
     */
    private static void saveIdToFile(Context context, String deviceId, File file, boolean isSdFile) {
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            if (!isSdFile || Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                writeIdFile(file, deviceId);
            }
        }
    }

    /**
     * Reads at most 200 bytes in a single read call and decodes them with the platform default
     * charset. An IOException returns null.
     */
    private static String readIdFile(File file) {
        String deviceId = null;
        FileInputStream fis = null;
        try {
            byte[] b = new byte[200];
            fis = new FileInputStream(file);
            int i = fis.read(b);
            deviceId = new String(b, 0, i);
        } catch (IOException ignore) {
        } finally {
            YYUtil.closeQuietly(fis);
        }
        return deviceId;
    }

    /**
     * Overwrites the file with the id in the default charset; write errors are ignored.
     */
    private static void writeIdFile(File file, String deviceId) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes());
        } catch (IOException ignore) {
        } finally {
            YYUtil.closeQuietly(fos);
        }
    }

    /**
     * Tries the IMEI first, then the Android ID, and falls back to a random UUID when both are
     * empty or lookup throws.
     */
    private static String generateDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = getImei(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getAndroidId(context);
            }
        } catch (Exception e) {
            Log.e("YYStat", "getDeviceId failed!", e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            // On API 23 and above, READ_PHONE_STATE must be granted; otherwise, or on any
            // exception, null is returned.
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telManager.getDeviceId();
            }
        } catch (Exception ignore) {
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }
        return androidId;
    }

    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            // Requires ACCESS_WIFI_STATE on API 23 and above. Any failure is logged and gives
            // null.
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(
                    Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                mac = ((WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                        .getMacAddress();
            }
        } catch (Exception e) {
            Log.w("YYStat", "getMacAddress failed!", e);
        }
        return mac;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", or the raw subtype name for other mobile networks. Returns
     * "unknown" when the permission is missing, there is no connected network, the type is neither
     * Wi-Fi nor mobile, or an exception occurs.
     */
    public static String getNetworkType(Context context) {
        String str = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return str;
            }
            ConnectivityManager connectMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connectMgr.getActiveNetworkInfo();
            if (net == null || !net.isConnected()) {
                return str;
            }
            if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                str = "WIFI";
            } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtype codes not listed below keep this name. The default branch only renames
                // the three listed 3G names, so "TD-SCDMA" with an unlisted code becomes "3G".
                str = net.getSubtypeName();

                switch (net.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        str = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: //电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        str = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        str = "4G";
                        break;
                    default:
                        if (str.equalsIgnoreCase("TD-SCDMA") || str.equalsIgnoreCase("WCDMA") || str.equalsIgnoreCase("CDMA2000")) {
                            str = "3G";
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.w("YYStat", "getNetworkType failed!", e);
            str = "unknown";
        }
        return str;
    }

    /**
     * Returns a fixed label chosen by IMSI prefix. Returns null when the permission is missing,
     * the IMSI is empty, no prefix matches, or the lookup throws.
     */
    public static String getCarrierName(Context context) {
        String res = null;
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，由3位数字组成，唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01;MSIN为移动客户识别码，采用等长11位数字构成。唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取得SIM卡中的MNC字段即可
                String IMSI = telManager.getSubscriberId();
                if (TextUtils.isEmpty(IMSI)) {
                    return res;
                }
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    res = "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    res = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    res = "中国电信";
                }
            } catch (Exception e) {
                Log.w("YYStat", "getSpName failed!", e);
            }
        }
        return res;
    }

    public static Location getLastLocation(Context context) {
        Location location = null;
        // Only the coarse location permission is checked. Among enabled providers, GPS is
        // preferred over network. The result is the last known fix, which can be null.
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = lm.getProviders(true);
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    //如果是GPS
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    //如果是Network
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (Exception e) {
                Log.w("YYStat", "getMacAddress failed!", e);
            }
        }
        return location;
    }

    /*
    获取存储的设备信息
     */
    public static String[] getSavedDeviceInfo(Context context) {
        // Slots are format version, imei, androidId, mac and advId, taken from the JSON on the
        // first line of Android/yyuid. They stay null when the file is absent or unreadable or the
        // permission is missing; optString gives an empty string for an absent key.
        String[] fileInfos = new String[5];
        BufferedReader br = null;
        try {
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File extStoDir = new File(Environment.getExternalStorageDirectory(), "Android/yyuid");
                if (extStoDir.exists() && extStoDir.isFile() && extStoDir.canRead()) {
                    br = new BufferedReader(new FileReader(extStoDir));
                    String fileContents = br.readLine();
                    JSONObject jsonObj = new JSONObject(fileContents);
                    fileInfos[0] = jsonObj.optString("ver");
                    fileInfos[1] = jsonObj.optString("imei");
                    fileInfos[2] = jsonObj.optString("androidId");
                    fileInfos[3] = jsonObj.optString("mac");
                    fileInfos[4] = jsonObj.optString("advId");
                }
            }
        } catch (Exception e) {
            Log.w("YYStat", "getSavedDeviceInfo failed!", e);
        } finally {
            closeQuietly(br);
        }
        return fileInfos;
    }

    /**
     * Merges with the saved copy, where an empty argument takes the value read from the file, then
     * rewrites the whole JSON with a fixed version string. Returns true only when the write call
     * completed without an exception.
     */
    public static boolean saveDeviceInfoToSdCard(Context context, String imei, String androidId, String mac, String adid) {
        boolean suc = false;
        FileWriter fw = null;
        try {
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String[] uInfo = getSavedDeviceInfo(context);
                imei = TextUtils.isEmpty(imei) ? uInfo[1] : imei;
                androidId = TextUtils.isEmpty(androidId) ? uInfo[2] : androidId;
                mac = TextUtils.isEmpty(mac) ? uInfo[3] : mac;
                adid = TextUtils.isEmpty(adid) ? uInfo[4] : adid;
                File extStoDir = new File(Environment.getExternalStorageDirectory(), "Android/yyuid");
                if (!extStoDir.getParentFile().exists()) {
                    extStoDir.getParentFile().mkdirs();
                }
                // By operator precedence, this writes when the file is absent, or when it is a
                // regular file that can be written.
                if (!extStoDir.exists() || extStoDir.isFile() && extStoDir.canWrite()) {
                    fw = new FileWriter(extStoDir);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("ver", "android-1.0.0");
                    jsonObj.put("imei", imei);
                    jsonObj.put("androidId", androidId);
                    jsonObj.put("mac", mac);
                    jsonObj.put("advId", adid);
                    fw.write(jsonObj.toString());
                    suc = true;
                }
            }
        } catch (Exception e) {
            Log.w("YYStat", "saveDeviceIdToSDCard failed!", e);
        } finally {
            closeQuietly(fw);
        }
        return suc;
    }

    /**
     * Thin wrapper that passes the bytes straight to the native decrypt routine.
     */
    static byte[] decryptPayload(byte[] datas) {
        return decrypt(datas);
    }

    /**
     * Thin wrapper that passes the bytes straight to the native encrypt routine.
     */
    static byte[] encryptPayload(byte[] datas) {
        return encrypt(datas);
    }

    /**
     * Implemented in the native library loaded in the static block above.
     */
    native static byte[] decrypt(byte[] datas);

    native static byte[] encrypt(byte[] datas);
}
