/*
 * Gathers the values sent with a remote auction from one shared instance. Device and app values
 * are read live from the Android context that BiddingKit holds. The other settings go through get,
 * which starts from the bundled properties file and lets the app's private "biddingkit"
 * preferences override each key. The file is read once, when the class is initialised. Nothing
 * else is cached, so each getter reflects the current context, network and locale. Getters that
 * need a context return "", 0 or false when BiddingKit has none, instead of failing.
 */
package com.facebook.biddingkit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.biddingkit.util.DeviceUtils;
import com.pdragon.common.utils.TypeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The values the remote auction sends: device values read from Android, the rest (bidding server
 * base URL, AES key, currency, ...) from the settings file biddingkit.properties shipped with the
 * kit, where the app's "biddingkit" preferences may override each key.
 */
public class SdkConfig {
    private static final String SETTINGS_FILE = "biddingkit.properties";
    public static final String PREFERENCES = "biddingkit";
    /**
     * Created eagerly when the class is initialised, so the properties file is read exactly once
     * and every caller shares the same loaded settings.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * Filled only by the constructor, so later changes to the file are never seen; preference
     * changes are seen, because get reads the preferences on every call.
     */
    private final Properties settings = new Properties();

    private SdkConfig() {
        try (InputStream in = SdkConfig.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            // A missing resource leaves settings empty, so every key resolves to "" unless a
            // preference supplies it.
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            // A read error is logged and swallowed, and the instance is still created with
            // whatever settings holds.
            com.facebook.biddingkit.o.BidLogger.error("SdkConfig", "Failed to read " + SETTINGS_FILE, e);
        }
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    private String get(String key) {
        // The file value, or "" when the key is absent, becomes the default for the preference
        // lookup. With currency=USD in the file and currency=EUR in the preferences, the result is
        // EUR; with no context it stays USD.
        String value = settings.getProperty(key, "");
        Context context = BiddingKit.getAppContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            value = preferences.getString(key, value);
        }
        return value;
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public String getAesKey() {
        return get("aes_key");
    }

    public String getAppId() {
        return get("app_id");
    }

    public String getCurrency() {
        return get("currency");
    }

    public boolean isOfAge() {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so an absent key or
        // any other text counts as false.
        return Boolean.parseBoolean(get("is_of_age"));
    }

    public double getBidPrice() {
        return TypeUtil.ObjectToDouble(get("bid_price"));
    }

    public String getIp() {
        return get("ip");
    }

    public String getAdvertisingId() {
        return get("advertising_id");
    }

    public String getOaid() {
        return get("oaid");
    }

    public String getPackageName() {
        Context context = BiddingKit.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public String getAppVersion() {
        Context context = BiddingKit.getAppContext();
        try {
            // A package name that the package manager cannot find gives "" rather than an
            // exception.
            return context == null ? "" : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public int getScreenWidth() {
        Context context = BiddingKit.getAppContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        Context context = BiddingKit.getAppContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getUserAgent() {
        // Reads the runtime's http.agent system property on every call and passes it through
        // TypeUtil.ObjectToString.
        return TypeUtil.ObjectToString(System.getProperty("http.agent"));
    }

    /**
     * The OpenRTB connection type: 2 wifi, 3 cellular, 1 ethernet, 0 unknown.
     */
    public int getConnectionType() {
        Context context = BiddingKit.getAppContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // A missing context, a missing connectivity service or no capabilities for the active
        // network all give 0.
        if (capabilities == null) {
            return 0;
        }
        // Wifi is tested before cellular, so a network that reports both transports is reported as
        // 2.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 2;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 3;
        }
        // Any other transport, such as bluetooth, gives 0.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? 1 : 0;
    }

    public int getDeviceType() {
        return DeviceUtils.getDeviceType(BiddingKit.getAppContext());
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCarrier() {
        // Carrier and MCC/MNC come from the same TelephonyManager lookup, and both give "" when
        // there is no manager.
        TelephonyManager manager = telephony();
        return manager == null ? "" : TypeUtil.ObjectToString(manager.getNetworkOperatorName());
    }

    public String getMccMnc() {
        TelephonyManager manager = telephony();
        return manager == null ? "" : TypeUtil.ObjectToString(manager.getNetworkOperator());
    }

    public String getAndroidId() {
        Context context = BiddingKit.getAppContext();
        return context == null ? "" : TypeUtil.ObjectToString(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Null when there is no context; the public getters turn that into "".
     */
    private TelephonyManager telephony() {
        Context context = BiddingKit.getAppContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
