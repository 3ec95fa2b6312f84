/*
 * Matches the device's installed packages against a fixed list of app-store package names, and
 * maps a package name to a display name. getInstalledMarkets intersects the list from
 * MarketUtils.getInstalledPackages with the hardcoded list, and getMarketName picks a name through
 * a chain of substring checks. The packageName and appName fields form a separate bean that
 * neither static method reads.
 */
package com.iflytek.mea.vbgvideo.config;

import android.content.Context;

import com.iflytek.mea.vbgvideo.utils.MarketUtils;

import java.util.ArrayList;

/**
 * 应用商店
 */

public class AppMarket {
    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns the intersection in the order of the installed list, e.g. installed
     * [com.xiaomi.market, com.example.game, com.oppo.market] gives [com.xiaomi.market,
     * com.oppo.market]; an empty installed list gives an empty result. The nested loops cost the
     * installed count times 19 comparisons, and a package repeated in the installed list is added
     * once per repeat.
     */
    public static ArrayList<String> getInstalledMarkets(Context context) {
        ArrayList<String> intstallMarketsList = new ArrayList<>();
        ArrayList<String> installedMarket = MarketUtils.getInstalledPackages(context);
        // Candidate store packages; a store missing from this list is never reported, even if
        // installed.
        ArrayList<String> marketList = new ArrayList<>();
        marketList.add("com.tencent.android.qqdownloader"); //应用宝
        marketList.add("com.xiaomi.market");                //小米应用商店
        marketList.add("com.huawei.appmarket");             //华为应用商店
        marketList.add("com.wandoujia.phoenix2");           //豌豆荚
        marketList.add("com.pp.assistant");                 //PP助手
        marketList.add("com.oppo.market");                  //OPPO应用商店
        marketList.add("com.lenovo.leos.appstore");         //联想应用商店
        marketList.add("com.hiapk.marketpho");              //安智应用商店
        marketList.add("com.qihoo.appstore");               //360手机助手
        marketList.add("com.baidu.appsearch");              //百度手机助手
        marketList.add("com.yingyonghui.market");           //应用汇
        marketList.add("com.coolapk.market");               //酷派商城
        marketList.add("com.nduoa.nmarket");                //N多网
        marketList.add("com.gionee.aora.market");           //金立应用商店
        marketList.add("com.sogou.androidtool");            //搜狗应用商店
        marketList.add("com.bbk.appstore");                 //ViVo应用商店
        marketList.add("com.alibaba.aliyun");               //阿里云应用商店
        marketList.add("com.infinit.wostore.ui");           //沃商店应用商店
        marketList.add("com.eoemobile.netmarket");          //优亿手机助手

        /*
            获取交集
         */
        for (String s : installedMarket) {
            for (String market : marketList) {
                // Exact equals match, unlike the substring test used by getMarketName.
                if (market.equals(s)) {
                    intstallMarketsList.add(s);
                }
            }
        }
        return intstallMarketsList;
    }

    /**
     * Tests whether packageName occurs inside each store literal in turn, so an exact package name
     * matches its own entry, while a fragment such as "market" matches the first literal
     * containing it, here com.xiaomi.market. A null argument makes contains throw
     * NullPointerException, and a name found in no literal returns null.
     */
    public static String getMarketName(String packageName) {
        String marketName = null;
        if ("com.tencent.android.qqdownloader".contains(packageName)) marketName = "腾讯应用宝";   //应用宝
        else if ("com.xiaomi.market".contains(packageName)) marketName = "小米应用商店";                //小米应用商店
        else if ("com.huawei.appmarket".contains(packageName)) marketName = "华为应用商店";             //华为应用商店
        else if ("com.baidu.appsearch".contains(packageName)) marketName = "百度手机助手";              //百度手机助手
        else if ("com.wandoujia.phoenix2".contains(packageName)) marketName = "豌豆荚";           //豌豆荚
        else if ("com.hiapk.marketpho".contains(packageName)) marketName = "安智应用商店";              //安智应用商店
        else if ("com.pp.assistant".contains(packageName)) marketName = "PP手机助手";                 //PP助手
        else if ("com.bbk.appstore".contains(packageName)) marketName = "ViVo应用商店";                 //vivo应用商店
        else if ("com.nduoa.nmarket".contains(packageName)) marketName = "N多网";                //N多网
        else if ("com.sogou.androidtool".contains(packageName)) marketName = "搜狗应用商店";            //搜狗应用商店
        else if ("com.oppo.market".contains(packageName)) marketName = "OPPO应用商店";                  //OPPO应用商店
        else if ("com.lenovo.leos.appstore".contains(packageName)) marketName = "联想应用商店";         //联想应用商店
        else if ("com.gionee.aora.market".contains(packageName)) marketName = "金立商店";           //金立应用商店
        else if ("com.infinit.wostore.ui".contains(packageName)) marketName = "沃商店";           //沃商店
        else if ("com.eoemobile.netmarket".contains(packageName)) marketName = "优亿手机助手";          //优亿手机助手
        else if ("com.coolapk.market".contains(packageName)) marketName = "酷派商城";               //酷派商城
        else if ("com.alibaba.aliyun".contains(packageName)) marketName = "阿里云";              //阿里云应用商店
        else if ("com.qihoo.appstore".contains(packageName)) marketName = "360手机助手";         //360手机助手
        // Null here means no literal matched, so callers must handle a missing display name.
        return marketName;
    }
}
