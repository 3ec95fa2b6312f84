package com.iflytek.mea.vbgvideo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.bean.VersionBean;
import com.iflytek.mea.vbgvideo.bean.VipBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * App-wide helpers: the application context, version, network and device info, permissions, and
 * the config and user-detail requests that keep AppConfig current.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * The page shared to recommend the app: its store page in the app's channel (应用宝).
     */
    public static String recommendUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.iflytek.friendVideo";

    private static Context application;

    private static long lastClickTime;

    public static void setApplication(Context context) {
        application = context.getApplicationContext();
    }

    public static Context getApplication() {
        return application;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The apn header: "wifi", the mobile APN name, or "" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName().toLowerCase() : info.getExtraInfo().toLowerCase();
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True for a second tap within a second of the last one.
     */
    public static synchronized boolean isFrequentClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Asks for the phone-state permission (device ids for the request headers) under requestCode.
     */
    public static void requestPermission(Context context, int requestCode) {
        request(context, requestCode, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestStoragePermission(Context context) {
        request(context, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(Context context) {
        request(context, 2, Manifest.permission.CAMERA);
    }

    private static void request(Context context, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
            return;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                return;
            }
        }
    }

    /**
     * Asks the config for this channel and offers the update it names, if any.
     */
    public static void checkVersionUpdate(Context context) {
        loadConfig(context, true);
    }

    /**
     * Takes the share page address from the config.
     */
    public static void fetchShareUrl(Context context) {
        loadConfig(context, false);
    }

    /**
     * Refreshes the signed-in user's id, balance, VIP and package dates and discount.
     */
    public static void fetchUserDetail(Context context) {
        loadUserDetail(context, false);
    }

    /**
     * Refreshes the user's carrier details, which decide the VIP offers (queryAll, bill-point), and
     * the VIP template discounts of those offers.
     */
    public static void fetchVipInfo(Context context) {
        loadUserDetail(context, true);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static void loadConfig(final Context context, final boolean offerUpdate) {
        String url = AppConfig.configPath + ChannelUtils.getChannel(context);
        HttpManager.getInstance(context).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadConfig onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                VersionBean bean = JsonUtils.fromJson(response, VersionBean.class);
                if (bean == null || bean.getBody() == null) {
                    return;
                }
                VersionBean.Body body = bean.getBody();
                if (body.getConfig() != null) {
                    AppConfig.shareUrl = body.getConfig().getShareUrl() + "?";
                }
                // "0" means up to date.
                if (offerUpdate && body.getUpdate() != null && !"0".equals(body.getUpdate()) && !TextUtils.isEmpty(body.getUrl())) {
                    new AppUpdater(context, body.getUrl(), body.getVersionTip(), false,
                            "2".equals(body.getDownloadType()) ? 2 : 1, body.getVersion());
                }
            }
        });
    }

    private static void loadVipDiscounts(Context context, String userId) {
        String url = AppConfig.vipsPath + userId + ("4".equals(AppConfig.channelId) ? "&queryAll=1" : "&queryAll=0");
        HttpManager.getInstance(context).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadVipDiscounts onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                VipBean bean = JsonUtils.fromJson(response, VipBean.class);
                if (bean == null || !"0000".equals(bean.getCode()) || bean.getResult() == null || bean.getResult().isEmpty()) {
                    return;
                }
                // As the VIP list sends them: 800 is 8折.
                AppConfig.pageSize = bean.getResult().get(0).getCommon_template_discount();
                AppConfig.pageCount = bean.getResult().get(0).getManual_template_discount();
            }
        });
    }

    private static void loadUserDetail(final Context context, final boolean vipInfo) {
        // Read at once (callers may be in the middle of a background task), so the request goes out now.
        final User user = UserManager.getInstance(context).getCurrentUser();
        if (user == null) {
            return;
        }
        String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName()
                + "&accountType=" + user.getType();
        HttpManager.getInstance(context).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadUserDetail onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                LoginResponse dto = JsonUtils.fromJson(response, LoginResponse.class);
                if (dto == null || !"成功".equals(dto.getDesc()) || dto.getResult() == null) {
                    return;
                }
                LoginResponse.Result result = dto.getResult();
                if (vipInfo) {
                    if (result.getIUserThirdDto() != null) {
                        AppConfig.channelId = result.getIUserThirdDto().getType();
                        AppConfig.versionName = result.getIUserThirdDto().getProvince();
                        AppConfig.appId = result.getIUserThirdDto().getOperator();
                        // 江苏计费点用户
                        if ("江苏".equals(AppConfig.versionName) && "3".equals(AppConfig.appId)) {
                            AppConfig.loggedIn = true;
                        }
                    }
                    loadVipDiscounts(context, user.getUserId());
                    return;
                }
                LoginResponse.Result.IUserAccountDto account = result.getiUserAccountDto();
                if (account != null) {
                    AppConfig.lastPath = account.getUserId();
                    AppConfig.token = account.getMoneyAmount();
                    AppConfig.userName = account.getMoneyAmount();
                    AppConfig.startTime = account.getPackageStartTime();
                    AppConfig.endTime = account.getPackageEndTime();
                    AppConfig.lastTitle = account.getVipId();
                    AppConfig.lastUpdateTime = account.getVipStartTime();
                    AppConfig.elapsedTime = account.getVipEndTime();
                    AppConfig.deviceId = account.getVipType();
                }
                if (result.getiBusinessPackageDto() != null) {
                    AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();
                }
            }
        });
    }
}
