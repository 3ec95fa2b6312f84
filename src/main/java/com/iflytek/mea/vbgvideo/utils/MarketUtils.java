package com.iflytek.mea.vbgvideo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public class MarketUtils {

    /**
     * The package names of all installed apps.
     */
    public static ArrayList<String> getInstalledPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
