package com.iflytek.mea.vbgvideo.manage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.activity.PersonOrEnterpriseActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.BannerBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class BannerJumpManager {

    /**
     * Dispatches on the videoType string "1", "2", "4", "5", "6" or "7". Any other value,
     * including null, does nothing.
     */
    public static void openBanner(BannerBean.ResultItem.ParamValueItem banner, Context context, ArrayList<String> promotionIds) {
        String scene = banner.getScene();
        int scene_type = 0;
        if ("1".equals(banner.getVideoType())) {
            //1 模板详情
            if("manual".equals(scene)){
                //2 精细化制片
                scene_type = 2;
            }else if ("movieProduction".equals(scene)){
                //1 文本制片
                scene_type = 1;
            }else{
                scene_type = 1;
            }

            // Stays 2 only when the first metadata entry is taller than it is wide. Example:
            // "720*1280" gives 2, while "1280*720" or "720*720" gives 1. Missing metadata or a
            // missing resolution also gives 1.
            int resoutionIndex = 2;
            boolean is_vip_template = banner.getIs_vip_template()==1?true:false;
            List<BannerBean.ResultItem.ParamValueItem.MetadataBean> metadata = banner.getMetadata();
            if(metadata != null){
                // Expects a non-empty list and a "W*H" string of integers. An empty list, a string
                // with no "*", or non-numeric parts will throw.
                String resolution = metadata.get(0).getResolution();
                if(resolution != null){
                    String split0 = resolution.substring(0,resolution.indexOf("*"));
                    String spilt1 = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                    int split0int = Integer.parseInt(split0);
                    int split1int = Integer.parseInt(spilt1);
                    if (split0int >= split1int) {
                        resoutionIndex = 1;
                    }
                }else{
                    resoutionIndex = 1;
                }
            }else{
                resoutionIndex = 1;
            }

            Intent detail_intent = new Intent(context, TemplateDetailActivity.class);
            detail_intent.putExtra("id", banner.getId());
            detail_intent.putExtra("cover",banner.getCover());
            detail_intent.putExtra("title",banner.getTitle());
            detail_intent.putExtra("desc",banner.getDescription());
            detail_intent.putExtra("tags",banner.getTags());
            detail_intent.putExtra("scene",scene_type);
            // Extras are matched by string key. A key renamed here loses its value unless the
            // reading side is renamed too.
            detail_intent.putExtra("reoslutionIndex",resoutionIndex);
            detail_intent.putExtra("is_vip_template",is_vip_template?1:0);
            context.startActivity(detail_intent);
        } else if ("2".equals(banner.getVideoType())) {
            //2 外链
            try {
                // Only ActivityNotFoundException is handled; it shows a toast.
                Uri uri = Uri.parse(banner.getPreview());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context,"您还未安装浏览器~",Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
        } else if ("4".equals(banner.getVideoType())) {
            //4 模板中心
            String scene1 = banner.getScene();
            String name = banner.getChildCategoryName();
            // "personal" opens catalog index 0 and "enterprise" opens index 1. Any other scene
            // opens nothing.
            if ("personal".equals(scene1)) {
                Intent intent = new Intent();
                intent.putExtra("cataIndex", 0);
                intent.putExtra("childCategoryName", name);
                intent.setClass(context, PersonOrEnterpriseActivity.class);
                context.startActivity(intent);

            } else if ("enterprise".equals(scene1)) {
                Intent intent = new Intent();
                intent.putExtra("cataIndex", 1);
                intent.putExtra("childCategoryName", name);
                intent.setClass(context, PersonOrEnterpriseActivity.class);
                context.startActivity(intent);
            }

        } else if ("5".equals(banner.getVideoType())) {
            //5 模板中心
            String scene2 = banner.getScene();
            String childCategoryName = banner.getChildCategoryName();
            int index = 1;

            // Always opens MainActivity at index 1, passing the child category name.
            openMainWithCategory(context, index, childCategoryName);

        } else if ("6".equals(banner.getVideoType())) {
            //6 个人中心
            if (TextUtils.isEmpty(AppConfig.lastPath)) {
                openLogin(3, context);
            } else {
                String scene3 = banner.getScene();
                if ("vip".equals(scene3)) {
                    context.startActivity(new Intent(context, VipActivity.class));
                } else if ("balance".equals(scene3)) {
                    context.startActivity(new Intent(context, AccountBalanceActivity.class));
                } else {
                    Log.d("BannerJumpManager", "scene错误匹配异常 ");
                }
            }
        }else if ("7".equals(banner.getVideoType())){
            Log.d("BannerJumpManager", "onClick: 跳转到恶搞神器");
            openMainTab(2, context);

        }
    }


    public static void openMainWithCategory(Context _context, int index, String childCategoryName) {

        Intent intent = new Intent(_context, MainActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("childCategoryName", childCategoryName);
        _context.startActivity(intent);
    }

    public static void openLogin(int index, Context _context) {

        Intent intent = new Intent(_context, LoginActivity.class);
        // "from" is always 3, whatever index is passed.
        intent.putExtra("from", 3);
        intent.putExtra("index", index);
        _context.startActivity(intent);
    }

    public static void openMainTab(int index, Context _context) {
        Intent intent = new Intent(_context, MainActivity.class);
        intent.putExtra("index", index);
        _context.startActivity(intent);

    }
}
