/*
 * Handles callbacks from the Baidu push SDK's PushMessageReceiver. Bind, tag and unbind results
 * are logged under AppConfig.DEBUG and appended with a timestamp to the static PushLog.logText
 * buffer; a successful bind also stores the channel id. Pass-through messages and arriving
 * notifications parse their custom content into a UserMsgDTO and relay selected type/object pairs
 * as app broadcasts. Clicked notifications go to handleNotificationClick, which picks a screen
 * from type, object, scene and category. Each screen is started with FLAG_ACTIVITY_NEW_TASK
 * because the receiver's context is not an activity.
 */
package com.iflytek.mea.vbgvideo.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.ImageWebActivity;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.activity.PersonOrEnterpriseActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.activity.UserVideoDetailActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.UserMessage;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.PushLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Push消息处理receiver。onBind处理绑定结果；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是解绑结果的回调
 */
public class VBGPushReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = VBGPushReceiver.class
            .getSimpleName();

    /**
     * Builds one summary string used both for the debug log and for appendLog, which records it
     * whatever the error code.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        if (AppConfig.DEBUG) {
            Log.d(TAG, responseString);
        }

        // 绑定成功，保存channelId
        if (errorCode == 0) {
            // Only error code 0 saves the channel id; any other code leaves the saved id
            // untouched.
            ChannelUtils.saveChannelId(context, channelId);
            if (AppConfig.DEBUG) {
                Log.d(TAG,"绑定成功");
            }
        }
        appendLog(context, responseString);

    }

    /**
     * The message text is only logged; routing uses the custom content.
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        if (AppConfig.DEBUG) {
            Log.d(TAG, messageString);
        }
        // Content that yields no object is skipped by the null check. Only type "1" with object
        // "1" sends the rendering-completed broadcast; every other pair is ignored.
        UserMessage.Result.UserMsgDTO data = (UserMessage.Result.UserMsgDTO) JsonUtils.fromJson(customContentString, UserMessage.Result.UserMsgDTO.class);
        if (data != null){
            // The action string must match the receivers' filters character for character.
            if("1".equals(data.getType()) && "1".equals(data.getObject())){
                //渲染成功
                context.sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED"));
            }
        }

    }

    /**
     * Unlike the other callbacks, this one logs without checking AppConfig.DEBUG and does not call
     * appendLog.
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent;
        Log.d(TAG, notifyString);
        UserMessage.Result.UserMsgDTO data = (UserMessage.Result.UserMsgDTO) JsonUtils.fromJson(customContent, UserMessage.Result.UserMsgDTO.class);
        // Type "1" with object "1" sends the same rendering-completed broadcast as onMessage; type
        // "6" with object "5" sends the VIP-payment-success broadcast; every other pair sends
        // nothing.
        if(data != null){
            if("1".equals(data.getType())){
                if("1".equals(data.getObject())){
                    Log.d(TAG,"sendBoraot");
                    context.sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED"));
                }
            }
            else if("6".equals(data.getType())){

                if("5".equals(data.getObject())){
                    context.sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_PAYVIP_SUCESS"));
                }
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知点击 onNotificationClicked" +
                " title=\"" + title + "\" " +
                "description=\"" + description + "\" " +
                "customContent=" + customContent;

        if (AppConfig.DEBUG) {
            Log.d(TAG, notifyString);
        }

        // The title and description are only logged; navigation depends on customContent alone.
        handleNotificationClick(context, customContent);
    }

    /**
     * 根据通知的自定义内容跳转到对应页面
     *
     * @param context
     * @param customContent
     */
    private void handleNotificationClick(Context context, String customContent) {
        // Routes by type. "1" opens a template (object "0") or a user video (object "1"); "2"
        // opens a web page; "3" and "5" open MainActivity; "6" opens balance, VIP or login; "4"
        // opens the personal or enterprise category. Unparseable content, other types and
        // unmatched object or scene values start nothing.
        UserMessage.Result.UserMsgDTO data = (UserMessage.Result.UserMsgDTO) JsonUtils.fromJson(customContent, UserMessage.Result.UserMsgDTO.class);
        if (data != null) {
            if ("1".equals(data.getType())) {
                //Object=0为模板对象
                if ("0".equals(data.getObject())) {
                    Intent intent = new Intent();
                    intent.setClass(context, TemplateDetailActivity.class);
                    // Any scene other than "manual", including null, gives scene 1.
                    if ("manual".equals(data.getScene())) {
                        intent.putExtra("scene", 2);
                    } else {
                        intent.putExtra("scene", 1);
                    }
                    intent.putExtra("id", data.getObject_id());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if ("1".equals(data.getObject())) {
                    //Object=1为视频对象
                    Intent intent = new Intent();
                    intent.setClass(context, UserVideoDetailActivity.class);
                    // Both the owner's user id and the video's object id are passed so the detail
                    // screen can locate the video.
                    intent.putExtra("userId", data.getUser_id());
                    intent.putExtra("id", data.getObject_id());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("2".equals(data.getType())) {
                Intent intent = new Intent();
                intent.setClass(context, ImageWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URL from the message is passed as given.
                intent.putExtra("url", data.getUrl());
                context.startActivity(intent);
            } else if ("3".equals(data.getType())) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MainActivity gets index 2 for type "3" and index 1 for type "5".
                intent.putExtra("index",2);
                context.startActivity(intent);

            } else if ("6".equals(data.getType())) {
                Intent intent = new Intent();

                // Object "5" is checked before the scene, so a type "6" message with object "5"
                // goes to the balance screen even when scene is "vip". In every branch an empty
                // AppConfig.lastPath, read at click time, sends the user to LoginActivity with
                // from=2 instead.
                if("5".equals(data.getObject())){
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("from",2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Log.d(TAG,"sendBoraot充值成功");
                        intent.setClass(context, AccountBalanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                else if ("vip".equals(data.getScene())){
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("from",2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        intent.setClass(context, VipActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                else if ("balance".equals(data.getScene())) {
                    Log.d(TAG, "updateView: ");
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        Log.d(TAG, "updateView: userID is null");
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("from",2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Log.d(TAG, "updateView: 跳转到余额");
                        intent.setClass(context, AccountBalanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

            } else if ("5".equals(data.getType())) {

                // Both branches build the same intent, so the child category name does not change
                // the result: every type "5" click opens MainActivity with index 1.
                if ("推荐".equals(data.getChildCategoryName())) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index",1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index",1);
                    context.startActivity(intent);
                }
            } else if ("4".equals(data.getType())) {
                // Forwarded unchanged, even if null. Scene "personal" maps to cataIndex 0 and
                // "enterprise" to 1; any other scene starts nothing.
                String childCategoryName = data.getChildCategoryName();
                if ("personal".equals(data.getScene())) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("cataIndex", 0);
                    intent.putExtra("childCategoryName", childCategoryName);
                    intent.setClass(context, PersonOrEnterpriseActivity.class);
                    context.startActivity(intent);
                } else if ("enterprise".equals(data.getScene())) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("cataIndex", 1);
                    intent.putExtra("childCategoryName", childCategoryName);
                    intent.setClass(context, PersonOrEnterpriseActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Tag results are only logged and appended to the push log; no tag state is kept here.
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        if (AppConfig.DEBUG) {
            Log.d(TAG, responseString);
        }

        appendLog(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        if (AppConfig.DEBUG) {
            Log.d(TAG, responseString);
        }

        appendLog(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        // Unlike the other callbacks, the request id is not included in this summary.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        if (AppConfig.DEBUG) {
            Log.d(TAG, responseString);
        }

        appendLog(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        if (AppConfig.DEBUG) {
            Log.d(TAG, responseString);
        }

        // 解绑成功
        if (errorCode == 0) {
            if (AppConfig.DEBUG) {
                Log.d(TAG,"解绑成功");
            }
        }
        appendLog(context, responseString);
    }

    /**
     * Appends one line of the form "HH-mm-ss: text" to PushLog.logText, adding a newline separator
     * only when the buffer already holds text, e.g. an empty buffer becomes "14-05-09: onUnbind
     * errorCode=0 requestId = r1".
     */
    private void appendLog(Context context, String text) {
        if (AppConfig.DEBUG) {
            Log.d(TAG, "updateContent");
        }
        String logText = "" + PushLog.logText;

        if (!logText.equals("")) {
            logText += "\n";
        }

        // The pattern has no date part, so entries from different days show only the local time of
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date());
        logText += ": ";
        logText += text;
        PushLog.logText = logText;

    }

}
