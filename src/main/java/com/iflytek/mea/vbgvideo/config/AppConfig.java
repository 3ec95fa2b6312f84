/*
 * Holds process-wide settings as mutable static fields: storage directories resolved at class
 * load, server endpoint strings, and session, device and paging state that other code reads and
 * writes. Field initializers run in textual order when the class first loads, calling
 * VBGApplication.getContext() and reading external storage once, so the context must be reachable
 * by then, and draftFilesDir relies on internalFilesDir being declared above it. Most endpoint
 * fields start as relative paths that prependHost turns into full URLs by putting serverUrl in
 * front of each, so that method has to run once, before any of those paths is used. Fields ending
 * in '?' or '=' are prefixes to which callers append query values. getAppPackageInfo looks up this
 * app's own package data and yields null when the lookup fails.
 */
package com.iflytek.mea.vbgvideo.config;

import android.content.pm.PackageInfo;
import android.os.Environment;

import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.bean.TemplateDetail;
import com.iflytek.mea.vbgvideo.utils.AppUtils;

/**
 * App参数配置类
 */
public class AppConfig {
    //基础目录
    public static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wsxsp/" ;
    //内部存储目录
    public static String internalFilesDir = VBGApplication.getContext().getFilesDir().getAbsolutePath() + "/";
    //图片目录
    public static String imagesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wsxsp/images/";
    //文件目录
    public static String documentsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wsxsp/files/";
    //视频目录
    public static String videosDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wsxsp/videos/";
    // 缓存目录
    public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wsxsp/cache/";
    //草稿素材目录
    public static String draftFilesDir = internalFilesDir + "/drafts/";
    //服务器
    public static String serverUrl = "http://203.0.113.1:2000/meav/";
    //参数配置接口路径
    public static String configPath = "v13/common/config?confVer=0";
    //参数配置更新接口路径
    public static String updateUrl = "http://api.adnetwork.example/ssp/common/update?version=";
    //推荐模板接口路径
    public static String recommendPath = "v14/template/recommend?userId=";
    //用户个人信息接口路径
    public static String userDetailPath = "v14/uhome/userDetail?userId=";
    //修改口播文字接口路径
    public static String txtKamyellowPath = "v14/production/txtkamyellow?userId=";
    //重新合成接口路径
    public static String redoPath = "v14/production/redo?";
    //确认视频路径
    public static String confirmPath = "v14/production/confirm?userId=";
    //推荐给好友的下载地址
    public static String recommendUrl = AppUtils.recommendUrl;
    //token
    public static String token = null;
    //是否第一次启动
    public static Boolean firstRun = false;
    //是否VIP
    public static Boolean vipFlag = false;
    //分享提示是否不再提示
    public static Boolean skipShareTip = false;

    /** 昵称 */
    public static String nickName;
    /**
     * Start and end timestamps shared across the app; both stay zero until some caller assigns
     * them, and this class never reads them.
     */
    public static long startTime = 0;
    public static long endTime = 0;
    /** 版本名称 */
    public static String versionName;
    /** App应用ID */
    public static String appId;
    /** 渠道ID */
    public static String channelId;
    /** 设备ID */
    public static String deviceId;


    //模板详情接口路径
    public static String templateDetailPath = "v13/template/gettemplatedetail?id=";
    //直播素材banner接口路径
    public static String bannerZbsqPath = "v13/sysconfig/getbanner?paramCategory=zbsq&paramName=zbsq";
    //手机App推广地址
    public static String spreadUrl = "http://baoxian.adnetwork-cn.example/meap-spread/index?_c=H5_newchannel&_au=wsxsp#/index";
    //dtgcbanner接口路径
    public static String bannerDtgcPath = "v13/sysconfig/getbanner?paramCategory=dtgc&paramName=dtgc";
    //分类模板接口路径
    public static String categoriesPath = "v13/template/getcategorys?scene=";
    //分页获取模板接口路径
    public static String templatesByPagePath = "v13/template/gettemplatesbypage?";
    //人工banner
    public static String bannerManualPath = "v13/sysconfig/getbanner?paramCategory=banner_manual&paramName=banner_manual";
    //个人banner
    public static String bannerPersonalPath = "v13/sysconfig/getbanner?paramCategory=banner_personal&paramName=banner_personal";
    //企业banner
    public static String bannerEnterprisePath = "v13/sysconfig/getbanner?paramCategory=banner_enterprise&paramName=banner_enterprise";
    //通用banner
    public static String bannerPath = "v13/sysconfig/getbanner?paramCategory=banner&paramName=banner";
    //用户详细信息接口路径
    public static String userInfoPath = "v13/uhome/userinfo?userId=";
    //注销接口路径
    public static String logoutPath = "v13/uhome/logout";
    //提交接口路径
    public static String submitPath = "v15/production/submit";
    //删除渲染视频的最基本路径
    public static String deleteRenderPath = "v14/production/delrender?userId=";
    //重新合成的接口路径
    public static String retryProductPath = "v14/production/retryproduct?userId=";

    //登录接口路径
    public static String loginPath = "v13/uhome/login";
    //验证码接口路径
    public static String validateCodePath = "v13/uhome/getvalidatecode?";
    //用户视频列表接口路径
    public static String userVideoListPath = "v13/uhome/uservideolist?";
    //用户视频详情接口路径
    public static String userVideoDetailPath = "v13/uhome/uservideodetail?userId=";
    /**
     * A full URL rather than a relative path, so prependHost leaves it alone; the trailing '?'
     * means callers add the query string directly after it.
     */
    public static String shareUrl = "http://video.adnetwork-cn.example/web/static/mea-share/index_wsxsp.html?";
    /**
     * Relative like its neighbours and therefore prefixed by prependHost; the trailing 'userId='
     * expects the id to be appended, e.g. the prefixed path followed by "42".
     */
    public static String renderingVideoListPath = "v13/uhome/renderingvideolist?userId=";
    //商品接口路径
    public static String itemsPath = "v13/item/getitems?itemCategory=1";
    //商品订单接口路径
    public static String itemOrdersPath = "v13/itemorder/getitemorders?";
    //购买商品接口路径
    public static String payPath = "v13/itemorder/pay";
    //检查支付接口路径
    public static String payCheckPath = "v15/pay/check";

    //弹出活动接口路径
    public static String popActivityPath = "v13/activity/getpopactivity?";
    //删除视频接口路径
    public static String deleteVideoPath = "v14/uhome/deleteVideo";
    //删除消息接口路径
    public static String deleteMsgPath = "v13/uhome/deletemsg";
    //获取新视频路径
    public static String newVideoCountPath = "v13/uhome/newvideocount?userId=";
    //获取新消息数
    public static String newMsgCountPath = "v13/uhome/newmsgcount?userId=";
    //设置视频已读
    public static String setVideoReadPath = "v13/uhome/setvideoread";
    //设置消息已读
    public static String setMsgReadPath = "v13/uhome/setmsgread";
    //用户消息接口地址
    public static String userMsgPath = "v13/uhome/usermsg?userId=";
    //渲染接口地址
    public static String renderPayPath = "v15/pay/render";
    //反馈接口
    public static String feedbackPath = "v13/common/feedback";

    //vip列表
    public static String vipsPath = "v14/vip/getvips?userId=";
    //购买vip
    public static String vipOrderPayPath = "v15/viporder/pay";
    //主播接口地址
    public static String anchorsPath = "v14/anchor/anchors?";
    //视频订单统计接口地址
    public static String orderTotalPath = "v14/uhome/getordertotalforvideo?userId=";
    //改名字接口
    public static String updateOrderNamePath = "v14/uVideo/updateordername?";
    //获票券-验证码接口
    public static String getValidateCodePath = "v14/billpointviporder/getvalidatecode?";
    //检查验证码是否有效接口
    public static String checkValidateCodePath = "v14/billpointviporder/checkvalidatecode?";
    //获取票券的视频订单信息
    public static String billPointVipOrderPath = "v14/billpointviporder/getbillpointviporder?";

    //删除渲染项
    public static String deleteRenderBasePath = "v14/production/delrender?";
    //添加收藏
    public static String favoriteAddPath = "v16/favorite/add?";
    //删除收藏
    public static String favoriteDeletePath = "v16/favorite/delete?";
    //获取我的收藏
    public static String favoriteGetPath = "v16/favorite/get?";
    //是否该模板被收藏
    public static String favoriteIsCollectedPath = "v16/favorite/isCollected?";

   //模糊查询接口地址
    public static String searchPath = "v15/solr/search?content=";

    //分类模板排序接口地址
    public static String categoryTemplatesSortPath = "v15/template/getcatetemplateswithSort?";

    //显示赞我们的地址
    public static String likeAppCheckPath = "v14/uhome/isleadtolikeapp?userId=";
    //视频标签接口地址
    public static String videoTagsPath = "v15/videotag/gettags";
    //通过标签获取排序接口地址
    public static String tagTemplatesSortPath = "v15/videotag/gettagtemplateswithsort?";

    //应用宝渠道
    public static String yingyongbaoChannel = "yingyongbao";
    /**
     * Fixed channel name kept next to yingyongbaoChannel; prependHost does not touch either, since
     * both are plain values rather than paths.
     */
    public static String prodChannel = "prod_wsxsp";


    public static String pushChannelId = null;
    /**
     * These device fields start as empty strings rather than null, so concatenating them into
     * request text before they are filled yields nothing instead of the text "null".
     */
    public static String apn = "";
    public static String imei = "";
    public static String imsi = "";
    public static String mac = "";
    public static String osVersion = "";
    /**
     * lastPath, lastTitle and lastVideoId start null, so readers must handle the case where
     * nothing has been stored yet.
     */
    public static String lastPath = null;
    public static String lastTitle = null;
    /**
     * Starts at -1, which lies outside any zero-based index, so a reader can tell that no index
     * has been stored yet.
     */
    public static int selectedIndex = -1;
    public static String lastVideoId = null;
    public static String downloadedVersion = null;
    /**
     * Paging counters default to zero as ints; nothing in this class updates them, so their values
     * come entirely from callers.
     */
    public static int pageIndex;
    public static int pageSize;
    public static int pageCount;
    //选中的模板的详细信息
    public static TemplateDetail templateDetail;
    //用户名
    public static String userName;
    //选中的二级分类名
    public static String secondCategory = null;
    //是否登陆
    public static boolean loggedIn;
    //微信回调是否为登录（否则为分享）
    public static boolean isWeixinLogin = true;
    //是否打印调试日志
    public static boolean DEBUG = true;
    /**
     * Both longs default to zero and are set only by code outside this class.
     */
    public static long lastUpdateTime;
    public static long elapsedTime;
    //网页的User-Agent
    public static String userAgent;

    /*
        前面添加服务器地址
     */
    public static void prependHost() {

        // Each line rewrites its field in place, e.g. logoutPath goes from "v13/uhome/logout" to
        // serverUrl followed by that text; a second call would prefix serverUrl again, so this
        // must run exactly once. Because the relative paths carry no leading slash, serverUrl has
        // to end with '/'. Changing serverUrl afterwards does not reach paths already prefixed.
        configPath = serverUrl + configPath;
        recommendPath = serverUrl + recommendPath;
        templateDetailPath = serverUrl + templateDetailPath;
        bannerZbsqPath = serverUrl + bannerZbsqPath;
        userInfoPath = serverUrl + userInfoPath;
        logoutPath = serverUrl + logoutPath;
        submitPath = serverUrl + submitPath;
        deleteRenderPath = serverUrl + deleteRenderPath;
        retryProductPath = serverUrl + retryProductPath;

        // Every relative path field declared above appears somewhere in this method, so a newly
        // added relative path must also be listed here or it stays without a host.
        loginPath = serverUrl + loginPath;
        validateCodePath = serverUrl + validateCodePath;
        userVideoListPath = serverUrl + userVideoListPath;
        userVideoDetailPath = serverUrl + userVideoDetailPath;
        renderingVideoListPath = serverUrl + renderingVideoListPath;
        deleteVideoPath = serverUrl + deleteVideoPath;
        deleteMsgPath = serverUrl + deleteMsgPath;
        newVideoCountPath = serverUrl + newVideoCountPath;
        newMsgCountPath = serverUrl + newMsgCountPath;
        setVideoReadPath = serverUrl + setVideoReadPath;
        setMsgReadPath = serverUrl + setMsgReadPath;
        userMsgPath = serverUrl + userMsgPath;
        feedbackPath = serverUrl + feedbackPath;

        bannerDtgcPath = serverUrl + bannerDtgcPath;
        bannerPersonalPath = serverUrl + bannerPersonalPath;
        bannerManualPath = serverUrl + bannerManualPath;
        templatesByPagePath = serverUrl + templatesByPagePath;
        categoriesPath = serverUrl + categoriesPath;
        bannerEnterprisePath = serverUrl + bannerEnterprisePath;
        bannerPath = serverUrl + bannerPath;
        userDetailPath = serverUrl + userDetailPath;
        itemsPath = serverUrl + itemsPath;
        itemOrdersPath = serverUrl + itemOrdersPath;
        payPath = serverUrl + payPath;
        payCheckPath = serverUrl + payCheckPath;
        renderPayPath = serverUrl + renderPayPath;
        popActivityPath = serverUrl + popActivityPath;

        // The production paths take the prefix after the rest, but order does not matter, since
        // each assignment reads only serverUrl and its own field.
        txtKamyellowPath = serverUrl + txtKamyellowPath;
        redoPath = serverUrl + redoPath;
        confirmPath = serverUrl + confirmPath;

        vipsPath = serverUrl + vipsPath;
        vipOrderPayPath = serverUrl + vipOrderPayPath;
        anchorsPath = serverUrl + anchorsPath;
        orderTotalPath = serverUrl + orderTotalPath;
        updateOrderNamePath = serverUrl + updateOrderNamePath;
        getValidateCodePath = serverUrl + getValidateCodePath;
        checkValidateCodePath = serverUrl + checkValidateCodePath;
        billPointVipOrderPath = serverUrl + billPointVipOrderPath;

        deleteRenderBasePath = serverUrl + deleteRenderBasePath;
        favoriteAddPath = serverUrl + favoriteAddPath;
        favoriteDeletePath = serverUrl + favoriteDeletePath;
        favoriteGetPath = serverUrl + favoriteGetPath;
        favoriteIsCollectedPath = serverUrl + favoriteIsCollectedPath;
        searchPath = serverUrl + searchPath;

        categoryTemplatesSortPath = serverUrl + categoryTemplatesSortPath;

        likeAppCheckPath = serverUrl + likeAppCheckPath;
        videoTagsPath = serverUrl + videoTagsPath;
        // The absolute fields updateUrl, spreadUrl and shareUrl are not touched here, since they
        // already start with a scheme and host.
        tagTemplatesSortPath = serverUrl + tagTemplatesSortPath;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getAppPackageInfo() {
        // Stays null if the lookup below throws, so null is the failure result callers must check
        // for.
        PackageInfo packageInfo = null;
        try {
            // Asks the package manager for this app's own package with flags 0, which requests
            // only the basic fields such as versionName and versionCode; a NameNotFoundException
            // or any other exception is caught below.
            packageInfo = VBGApplication.getContext().getPackageManager().getPackageInfo(VBGApplication.getContext().getPackageName(), 0);
        } catch (Exception e) {
            // The stack trace is only printed; the caller learns of the failure only through the
            // null return.
            e.printStackTrace();
        }
        return packageInfo;
    }
}
