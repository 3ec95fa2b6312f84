/*
 * Shows the account page: login state, nickname and avatar, balance, VIP badge, counts of drafts
 * and finished or in-progress works, and unread badges, plus rows that open other activities or
 * share an invite link. The static AppConfig.lastPath is the shared login marker: loadUserDetail
 * fills it from the server, and an empty value sends most rows to the login screen and hides the
 * badges. Loading runs in three places: onCreateView loads the account detail and order totals,
 * onActivityCreated reads the stored user and reloads both when one exists, and onResume refreshes
 * the badges and the detail again. UserManager notifies the fragment of login changes, which
 * repeats the user load. Share results from the QQ SDK come back through the IUiListener
 * callbacks, and these close the wait dialog that each share shows.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.CollectActivity;
import com.iflytek.mea.vbgvideo.activity.ContectServiceActivity;
import com.iflytek.mea.vbgvideo.activity.DraftBoxActvitiy;
import com.iflytek.mea.vbgvideo.activity.FeedBackActivity;
import com.iflytek.mea.vbgvideo.activity.MyNewsActivity;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.PersonCenterActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.CountBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.OrderTotalBean;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.IndexListener;
import com.iflytek.mea.vbgvideo.listener.PageListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.CircleImageView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Serves as the share dialog's listener, the single login listener held by UserManager, and the
 * Tencent IUiListener that receives QQ and Qzone share results.
 */
public class MineFragment extends Fragment implements PageListener, IndexListener, IUiListener {

    private static final String TAG = MineFragment.class.getSimpleName();
    private TextView loginStatusText;//未登录文本
    private RelativeLayout personInfoLayout;//个人信息面板
    private RelativeLayout myWorkLayout;//我的作品面板
    private RelativeLayout vipLayout;//VIP会员面板
    private RelativeLayout myNewsLayout;//我的消息面板
    private RelativeLayout feedbackLayout;//意见反馈面板
    private RelativeLayout settingsLayout;//设置面板
    private LinearLayout balanceLayout;//帐号面板
    private TextView balanceText;//账户余额
    private LinearLayout dragBoxLayout;//草稿箱面板
    private LinearLayout completeLayout;//已完成面板
    private LinearLayout makingLayout;//制作中面板
    private TextView draftCountText;//草稿箱个数
    private ImageView vipTagImage;//Vip图片
    private TextView completeCountText;//已完成个数
    private TextView makingCountText;//制作中的个数
    private ImageView headerImage;//头像
    /**
     * Built on the first showShareDialog call and reused afterwards, so its listener and window
     * layout are set once.
     */
    private ShareDialog shareDialog;
    private Tencent tencent;
    private IWXAPI wxApi;
    private TextView newWorkCountText;
    private TextView newsCountText;
    private TextView accountNameText;
    /**
     * Created lazily by showWaitDialog and shared by the QQ, Qzone and WeChat share paths.
     */
    private WaitDialog waitDialog;
    private RelativeLayout recommendLayout;
    /**
     * Copied from the account response and compared in milliseconds with
     * System.currentTimeMillis() to choose the VIP badge image.
     */
    private long vipStartTime;
    private long vipEndTime;
    private RelativeLayout customServiceLayout;
    private RelativeLayout collectLayout;
    /**
     * Shows the remote avatar for WeChat and QQ accounts (types 1 and 2); it is hidden for phone
     * accounts and when logged out.
     */
    private CircleImageView thirdHeaderImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_center, container, false);
        // The QQ and WeChat clients are created for each new view, and the WeChat app id is
        // registered before any sendReq in shareToWeChat uses it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Views must be bound before the loads below, because their callbacks write straight into
        // these fields.
        bindViews(view);
        // These first loads use whatever AppConfig.lastPath holds now; loadUserInfo repeats both
        // once it has confirmed a stored user.
        loadUserDetail(getActivity());
        loadOrderTotal();
        // Besides wiring the rows, this registers the fragment as UserManager's login listener,
        // which onDestroyView later clears.
        setClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because its result casts getActivity() to MainActivity
        // to refresh the home page.
        loadUserInfo();
    }

    /**
     * Reads the stored user and switches the header between the logged-in and logged-out layouts.
     * It runs on attach and on every login notification of type 1.
     */
    private void loadUserInfo() {
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            // Holds the user read in doInBackground so that onPostExecute can apply it; it stays
            // null when no user is stored.
            User currentUser = null;

            @Override
            public String doInBackground(String s) {
                currentUser = UserManager.getInstance(getContext()).getCurrentUser();
                return null;
            }

            @Override
            public void onPostExecute() {
                // The fragment may have been detached while the user was read, and every later
                // step needs a live activity and its views.
                if (getActivity() == null) {
                    return;
                }
                if (currentUser != null) {
                    Log.d(TAG, "getUserTypeName:" + currentUser.getUserTypeName() + " type:" + currentUser.getType());
                    // getType() must hold a decimal integer string, because parseInt throws on
                    // anything else. For example "2" selects the QQ branch below.
                    int type = Integer.parseInt(currentUser.getType());
                    StringBuilder content = new StringBuilder();
                    content.append("已登录");
                    //通知首页刷新
                    ((MainActivity) getActivity()).refreshHomeFragment();
                    Log.d(TAG, "onPostExecute:已登录刷新首页 ");
                    // Types 1 and 2 load the remote avatar with Glide using the application
                    // context, so the request is not tied to this fragment's lifecycle. Type 4
                    // shows only the nickname, and any other value leaves the name and avatar as
                    // they were.
                    switch (type) {
                        case 1:
                            content.append("微信账号");
                            accountNameText.setText(currentUser.getNickName());
                            Log.d(TAG, "headpath:" + currentUser.getUserheadImgUrl());
                            thirdHeaderImage.setVisibility(View.VISIBLE);
                            Glide.with(AppUtils.getApplication()).load(currentUser.getUserheadImgUrl()).asBitmap().into(thirdHeaderImage);
                            break;
                        case 2:
                            content.append("QQ账号");
                            accountNameText.setText(currentUser.getNickName());
                            thirdHeaderImage.setVisibility(View.VISIBLE);
                            Glide.with(AppUtils.getApplication()).load(currentUser.getUserheadImgUrl()).asBitmap().into(thirdHeaderImage);
                            break;
                        case 4:
                            content.append("手机账号");
                            accountNameText.setText(currentUser.getNickName());
                            // INVISIBLE rather than GONE keeps the avatar's space in the layout.
                            thirdHeaderImage.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                    loginStatusText.setVisibility(View.GONE);
                    accountNameText.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    // Once a user is confirmed, the account detail and order totals are fetched
                    // again so that balance, VIP badge and counts match this user.
                    loadUserDetail(getActivity());
                    loadOrderTotal();
                } else {
                    // When no user is stored, a broadcast with quit=true tells other receivers the
                    // session is over. The header then resets to the logged-out state with every
                    // count and the balance at "0".
                    Intent intent = new Intent("com.iflytek.mea.video.ACTION_OUT_MESSAGE");
                    intent.putExtra("quit", true);
                    getContext().sendBroadcast(intent);
                    loginStatusText.setVisibility(View.VISIBLE);
                    loginStatusText.setText("未登录");
                    thirdHeaderImage.setVisibility(View.INVISIBLE);
                    accountNameText.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    // Resets the badge to the non-VIP image, the same one checkVip uses when
                    // logged out.
                    vipTagImage.setImageResource(R.drawable.vip_headlogo);
                    completeCountText.setText("0");
                    makingCountText.setText("0");
                    draftCountText.setText("0");
                    balanceText.setText("0");
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgress(int i) {

            }
        }).execute("1");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges and balance are refreshed each time the page comes back to the front, for example
        // after returning from a purchase or an order screen.
        refreshCounts();
        loadUserDetail(getActivity());
    }

    public void refreshCounts() {
        // With no user id there is nothing to query, so both unread badges are hidden and neither
        // request is sent.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            newWorkCountText.setVisibility(View.INVISIBLE);
            newsCountText.setVisibility(View.INVISIBLE);
            return;
        }
        // The query string is appended directly: with lastPath "u1" the URL becomes
        // newVideoCountPath + "u1&payFirst=1".
        final String videoUrl = AppConfig.newVideoCountPath + AppConfig.lastPath + "&payFirst=1";
        // The two badge requests below are independent and may complete in either order.
        HttpManager.getInstance(getActivity()).get(videoUrl, new StringCallback() {
            // A failed request leaves the badge exactly as it was.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                // Any successful response also switches the header to the logged-in layout, before
                // the body is parsed.
                loginStatusText.setVisibility(View.GONE);
                accountNameText.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.VISIBLE);
                Log.d(TAG, "videoCount onSuccess:" + s);
                CountBean countBean = JsonUtils.fromJson(s, CountBean.class);
                if (countBean != null) {
                    // The count is applied only when desc is non-null and code equals "0000". Any
                    // other response changes nothing.
                    if (countBean.getDesc() != null && "0000".equals(countBean.getCode())) {
                        String resultStr = countBean.getResult();
                        // "0" hides the badge; any other string is shown as it is, so "3" shows
                        // "3".
                        if ("0".equals(resultStr)) {
                            newWorkCountText.setVisibility(View.INVISIBLE);
                        } else {
                            newWorkCountText.setVisibility(View.VISIBLE);
                            newWorkCountText.setText(resultStr);
                        }
                    }
                }
            }
        });

        final String msgUrl = AppConfig.newMsgCountPath + AppConfig.lastPath + "&payFirst=1";
        Log.d(TAG, "msg count:" + msgUrl);
        // The unread-message badge follows the same rules as the new-work badge above.
        HttpManager.getInstance(getActivity()).get(msgUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "msg count onSuccess:" + s);
                CountBean countBean = JsonUtils.fromJson(s, CountBean.class);
                if (countBean != null) {
                    if (countBean.getDesc() != null && "0000".equals(countBean.getCode())) {
                        String resultStr = countBean.getResult();
                        if ("0".equals(resultStr)) {
                            newsCountText.setVisibility(View.INVISIBLE);
                        } else {
                            newsCountText.setVisibility(View.VISIBLE);
                            newsCountText.setText(resultStr);
                        }

                    }
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are closed so that neither stays on screen while the page is not in front.
        dismissShareDialog();
        hideWaitDialog();
    }

    /**
     * The login registration made with the view ends with it, unless a newer page has replaced it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared only if it is still this fragment, so a newer page's
        // registration is not removed.
        if (UserManager.getInstance(getContext()).getLoginListener() == this) {
            UserManager.getInstance(getContext()).addLoginListener(null);
        }
    }

    private void bindViews(View view) {
        // All fields used by the load methods and the click listeners are bound here. A missing id
        // would leave the field null, and the first use would then throw.
        this.loginStatusText = (TextView) view.findViewById(R.id.account_status_tv2);
        this.personInfoLayout = (RelativeLayout) view.findViewById(R.id.personinfo_layout);
        this.myWorkLayout = (RelativeLayout) view.findViewById(R.id.mywork_layout);
        this.balanceLayout = (LinearLayout) view.findViewById(R.id.accountBalance_layout);
        this.dragBoxLayout = (LinearLayout) view.findViewById(R.id.dragbox_layout);
        this.completeLayout = (LinearLayout) view.findViewById(R.id.complate_layout);
        this.makingLayout = (LinearLayout) view.findViewById(R.id.ismaking_layout);
        this.draftCountText = (TextView) view.findViewById(R.id.dragboxcount_tv);
        this.completeCountText = (TextView) view.findViewById(R.id.complate_tv);
        this.makingCountText = (TextView) view.findViewById(R.id.ismaking_tv);
        this.myNewsLayout = (RelativeLayout) view.findViewById(R.id.mynews_layout);
        this.feedbackLayout = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        this.settingsLayout = (RelativeLayout) view.findViewById(R.id.settings_layout);
        this.recommendLayout = (RelativeLayout) view.findViewById(R.id.recommendto_friend);
        this.accountNameText = (TextView) view.findViewById(R.id.aacount_tv);
        this.balanceText = (TextView) view.findViewById(R.id.account_status_tv);
        this.headerImage = (ImageView) view.findViewById(R.id.header_img);
        this.thirdHeaderImage = (CircleImageView) view.findViewById(R.id.thirdheader_img);
        this.newWorkCountText = (TextView) view.findViewById(R.id.newworkcount_tv);
        this.newsCountText = (TextView) view.findViewById(R.id.newscount_tv);
        this.vipLayout = (RelativeLayout) view.findViewById(R.id.vip_layout);
        this.vipTagImage = (ImageView) view.findViewById(R.id.head_vip_tag);
        this.collectLayout = (RelativeLayout) view.findViewById(R.id.collect_layout);
        this.customServiceLayout = (RelativeLayout) view.findViewById(R.id.contact_customservice);
    }

    public void checkVip() {
        Log.d(TAG, "isvip: ");
        // This only resets the badge to the non-VIP image when logged out; the VIP image is chosen
        // in loadUserDetail once the server responds.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            vipTagImage.setImageResource(R.drawable.vip_headlogo);
        }
    }

    private void setClickListeners() {
        // UserManager keeps a single login listener, so this replaces any earlier one until
        // onDestroyView clears it.
        UserManager.getInstance(getContext()).addLoginListener(this);
        this.personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most rows follow the same gate: an empty lastPath opens MainActivity's login
                // screen with code 3, otherwise the target page opens. This row opens the person
                // center at index 0.
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(3);
                } else {
                    //打开个人中心
                    openPersonCenter(0);
                }
            }
        });

        this.myWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(3);
                } else {
                    //打开我的作品
                    Intent myorder = new Intent(getActivity(), MyOrderActivity.class);
                    getActivity().startActivity(myorder);
                }
            }
        });
        this.balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this row and several below, the network check comes before the login check,
                // so offline users see the toast instead of the login screen.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(3);
                    } else {
                        //打开账户余额
                        Intent accountBalance = new Intent(getActivity(), AccountBalanceActivity.class);
                        getActivity().startActivity(accountBalance);
                    }
                }
            }
        });
        this.dragBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(3);
                    } else {
                        //打开草稿箱
                        Intent draftbox = new Intent(getActivity(), DraftBoxActvitiy.class);
                        getActivity().startActivity(draftbox);
                    }
                }
            }
        });
        this.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(3);
                    } else {
                        //打开已完成
                        Intent myorder = new Intent(getActivity(), MyOrderActivity.class);
                        // MyOrderActivity receives extra "myorder" 1 for finished works and 2 for
                        // works in progress; the my-work row sends no extra.
                        myorder.putExtra("myorder", 1);
                        getActivity().startActivity(myorder);
                    }
                }
            }
        });
        this.makingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(3);
                    } else {
                        //打开制作中
                        Intent myorder = new Intent(getActivity(), MyOrderActivity.class);
                        // Same target as the finished row, but with extra value 2.
                        myorder.putExtra("myorder", 2);
                        getActivity().startActivity(myorder);
                    }
                }
            }
        });
        this.vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(3);
                    } else {
                        Intent vip = new Intent(getActivity(), VipActivity.class);
                        getActivity().startActivity(vip);
                    }
                }
            }
        });
        this.myNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(3);
                } else {
                    //打开我的消息
                    Intent mynews = new Intent(getActivity(), MyNewsActivity.class);
                    getActivity().startActivity(mynews);
                }
            }
        });
        this.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开意见反馈
                Intent feedback = new Intent(getActivity(), FeedBackActivity.class);
                // Feedback opens without any login or network check.
                getActivity().startActivity(feedback);
            }
        });
        // Settings opens the person center at index 4 without a login check, while the personal
        // info row uses index 0 behind the login gate.
        this.settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开设置
                openPersonCenter(4);
            }
        });
        this.recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is offered only when a network connection is reported.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
                } else {
                    showShareDialog();
                }
            }
        });
        this.customServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens without any login or network check.
                Intent customer = new Intent(getActivity(), ContectServiceActivity.class);
                getActivity().startActivity(customer);
            }
        });
        this.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(3);
                } else {
                    Intent collect = new Intent(getActivity(), CollectActivity.class);
                    getActivity().startActivity(collect);
                }
            }
        });
    }

    private void openPersonCenter(int index) {
        // The index extra tells PersonCenterActivity which page to show first, for example 0 from
        // the personal info row and 4 from settings.
        Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
        intent.putExtra("index", index);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLoginStateChanged(int type) {
        // Only type 1 triggers a reload; other login state values are ignored here.
        if (type == 1) {
            //登录刷新界面
            loadUserInfo();
        }
    }

    private void showShareDialog() {
        // The dialog is created and styled once and then reused, so later calls only show it
        // again.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), R.style.TransparentDialog);
            shareDialog.setShareListener(this);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCancelable(true);
            // The window is pinned to the bottom at full width and content height, and the
            // attributes read before setLayout are written back afterwards.
            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            shareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(layoutParams);
        }
        shareDialog.show();
    }

    private void dismissShareDialog() {
        // Checking isShowing first makes this safe to call from both onPause and onShareDismiss,
        // even when the dialog was never created.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onShare(int type) {
        // Every share target uses the same recommendUrl as its link.
        Log.d(TAG, "recommedUrl:" + AppConfig.recommendUrl);
        // 1: QQ friend, 2: Qzone, 3: WeChat session, 4: WeChat timeline
        switch (type) {
            case 1:
                shareToQQFriend();
                break;
            case 2:
                shareToQzone();
                break;
            case 3:
                shareToWeChat(true);
                break;
            case 4:
                shareToWeChat(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareDismiss() {
        dismissShareDialog();
    }

    private void shareToQQFriend() {
        // Without the QQ client the user gets a toast and no request or wait dialog is started.
        if (!AppUtils.isQqInstalled(getActivity())) {
            Toast.makeText(getActivity(), "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        String shareUrl = AppConfig.recommendUrl;
        Log.d(TAG, "shareToQQFriend:RecommadToFriendUrl= " + AppConfig.recommendUrl);
        final Bundle params = new Bundle();
        // req_type 1 with title, summary, target URL and a local image path makes up the QQ share
        // bundle; the texts come from string resources.
        params.putInt("req_type", 1);
        params.putString("title", getResources().getString(R.string.sharetilte));
        params.putString("summary", getResources().getString(R.string.sharedetail));
        params.putString("targetUrl", shareUrl);
        // The image is read from internalFilesDir + "default.png", so it must be present there for
        // the share to carry a picture.
        params.putString("imageUrl", AppConfig.internalFilesDir + "default.png");
        tencent.shareToQQ(getActivity(), params, this);
        // The wait dialog appears after the share call and is closed by onComplete, onError or
        // onCancel when the QQ SDK reports back.
        showWaitDialog();

    }

    private void shareToQzone() {
        if (!AppUtils.isQqInstalled(getActivity())) {
            Toast.makeText(getActivity(), "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        String shareUrl = AppConfig.recommendUrl;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getResources().getString(R.string.sharetilte));
        params.putString("summary", getResources().getString(R.string.sharedetail));
        params.putString("targetUrl", shareUrl);
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(AppConfig.internalFilesDir + "default.png");
        // Unlike the QQ friend share, Qzone takes the image as a list of paths under the same
        // "imageUrl" key.
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(getActivity(), params, this);
        showWaitDialog();
    }

    private void shareToWeChat(final boolean isToSession) {
        // Without the WeChat app only a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // The message is built and sent in doInBackground, and the wait dialog is shown first
            // in onPreExecute.
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                @Override
                public String doInBackground(String s) {
                    String shareUrl = AppConfig.recommendUrl;
                    Log.d(TAG, "weinxin share:" + shareUrl);
                    try {
                        // isWeixinLogin is turned off before the message is built, whether or not the
                        // send later succeeds.
                        AppConfig.isWeixinLogin = false;
                        WXWebpageObject webPage = new WXWebpageObject();
                        webPage.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = getResources().getString(R.string.sharetilte);
                        msg.description = getResources().getString(R.string.sharedetail);
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The thumbnail is fixed at 100x100. The full-size launcher icon is
                        // recycled right after scaling (unless scaling returned it as it was), so
                        // only the scaled copy is used from then on.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                        if (thumbBmp != bmp) {
                            bmp.recycle();
                        }
                        // The 100x100 thumbnail is converted to bytes for the message; the true
                        // argument is passed to BitmapUtil unchanged.
                        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction id is "webpage" followed by the current time in
                        // milliseconds, so repeated shares get different ids.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // true sends to a single chat (WXSceneSession); false posts to the
                        // timeline (WXSceneTimeline).
                        req.scene = isToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d(TAG, "weixin error :" + ex.getMessage());
                    }
                    return null;
                }

                @Override
                public void onPostExecute() {

                }

                @Override
                public void onPreExecute() {
                    // This wait dialog is not tied to a WeChat result callback in this class;
                    // onPause closes it.
                    showWaitDialog();
                }

                @Override
                public void onProgress(int i) {

                }
            }).execute("1");
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond time; otherwise the type is prefixed, so
        // "webpage" with time 12345 gives "webpage12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void showWaitDialog() {
        // A single WaitDialog is created on first use and reused for every share afterwards.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        waitDialog.show();
        // The animation is started after show and stopped in hideWaitDialog before dismiss.
        waitDialog.startAnimation();
    }

    private void hideWaitDialog() {
        // Called from the IUiListener callbacks and onPause; it does nothing when no dialog is
        // showing.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }

    @Override
    public void onComplete(Object o) {
        // QQ share finished; the result object is not inspected.
        hideWaitDialog();
    }

    @Override
    public void onError(UiError uiError) {
        hideWaitDialog();
    }

    @Override
    public void onCancel() {
        hideWaitDialog();
    }

    /**
     * 从服务器获取会员信息
     */
    public void loadUserDetail(final Context context) {
        // Fetches the account record for the stored user and, when desc is "成功", copies the user
        // id, money amount, VIP id and VIP times into AppConfig. It then renders the balance, VIP
        // badge and draft count.
        Log.d(TAG, "gPersonCenterFragment etUserDetail ");
        // The badge is reset first when logged out, before any request is made, so offline
        // logged-out users still see the non-VIP image.
        checkVip();
        // Without a network connection nothing else happens, and the balance and counts keep their
        // previous text.
        if (AppUtils.isNetworkConnected(context)) {
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                User currentUser = null;

                @Override
                public String doInBackground(String s) {
                    currentUser = UserManager.getInstance(context).getCurrentUser();
                    return null;
                }

                @Override
                public void onPostExecute() {
                    // With no stored user the request is skipped and the draft count and balance
                    // show "0".
                    if (currentUser != null) {
                        // The user id, account name and account type from the stored user are
                        // appended directly to userDetailPath as query values.
                        final String requestUrl = AppConfig.userDetailPath + currentUser.getUserId()
                                + "&account=" + currentUser.getUserTypeName() + "&accountType=" + currentUser.getType();
                        HttpManager.getInstance(context).get(requestUrl, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d("getUserDetail", "onError:" + e.getMessage());
                                // A failed request blanks the balance rather than showing a stale
                                // value.
                                balanceText.setText("");
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                LoginResponse loginResponse = JsonUtils.fromJson(response, LoginResponse.class);
                                if (loginResponse != null) {
                                    // Every nested check must pass (non-null parse, desc "成功",
                                    // non-null result and account dto); otherwise the views are
                                    // left unchanged.
                                    if ("成功".equals(loginResponse.getDesc())) {
                                        if (loginResponse.getResult() != null) {
                                            LoginResponse.Result result = loginResponse.getResult();
                                            if (result != null && result.getiUserAccountDto() != null) {
                                                // This is where the shared login marker lastPath
                                                // gets the server's user id; refreshCounts,
                                                // loadOrderTotal and every click gate read it.
                                                AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                                AppConfig.token = result.getiUserAccountDto().getMoneyAmount();
                                                String balance = AppConfig.token;
                                                Log.d(TAG, "initBalance:balance= " + balance);
                                                // The amount is in hundredths: "123456" becomes
                                                // 1234.56. parseDouble throws on a non-numeric
                                                // string and on null.
                                                double userBalance = Double.parseDouble(balance) / 100;
                                                Log.d(TAG, "initBalance: userBalance=" + userBalance);
                                                String text = formatBalance(userBalance);
                                                Log.d(TAG, "initBalance: " + userBalance);
                                                // 0 shows "0"; below 1000 uses two decimals, so 0.5
                                                // gives "0.50"; 1000 and above adds grouping, so
                                                // 1234.56 gives "1,234.56".
                                                if (userBalance == 0) {
                                                    balanceText.setText("0");
                                                } else if (userBalance < 1000) {
                                                    balanceText.setText("" + text);
                                                } else {
                                                    String longText = formatLargeBalance(userBalance);
                                                    balanceText.setText("" + longText);
                                                }
                                                // VIP id and the start and end times are stored in
                                                // AppConfig fields for use elsewhere and copied into
                                                // this fragment's fields.
                                                AppConfig.lastTitle = result.getiUserAccountDto().getVipId();
                                                AppConfig.lastUpdateTime = result.getiUserAccountDto().getVipStartTime();
                                                AppConfig.elapsedTime = result.getiUserAccountDto().getVipEndTime();
                                                vipStartTime = AppConfig.lastUpdateTime;
                                                vipEndTime = AppConfig.elapsedTime;
                                                long curtime = System.currentTimeMillis();
                                                // Strictly between start and end shows the selected
                                                // VIP image; after the end shows the plain image. At
                                                // or before the start, or exactly at the end, the
                                                // badge is left as it was.
                                                if (!TextUtils.isEmpty(AppConfig.lastPath) && curtime > vipStartTime && curtime < vipEndTime) {
                                                    vipTagImage.setImageResource(R.drawable.vip_headlogoselected);
                                                } else if (!TextUtils.isEmpty(AppConfig.lastPath) && curtime > vipEndTime) {
                                                    vipTagImage.setImageResource(R.drawable.vip_headlogo);
                                                }
                                                //显示草稿箱个数
                                                int localCount = UserManager.getInstance(context).getDraftCount(AppConfig.lastPath);
                                                // The draft count comes from UserManager's local
                                                // store for the current user id, not from the server
                                                // response.
                                                draftCountText.setText("" + localCount);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Logged-out state: no request, zero draft count and zero balance.
                        draftCountText.setText("0");
                        balanceText.setText("0");
                    }

                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onProgress(int i) {

                }
            }).execute("1");
        }
    }

    //金额保留二位数字，带千位分隔符
    public static String formatLargeBalance(double k) {
        // Rounds to two decimals with grouping, using DecimalFormat's default half-even rounding:
        // 1234567.891 gives "1,234,567.89". Values below 1 lose the leading digit (0.5 gives
        // ".50"), which is why loadUserDetail uses this only from 1000 up.
        DecimalFormat fnum = new DecimalFormat("#,###.00");
        String s = fnum.format(k);
        return s;
    }

    //金额保留二位小数
    public static String formatBalance(double v) {
        // Always keeps at least one integer digit and two decimals, without grouping: 5 gives
        // "5.00" and 1234.5 gives "1234.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        String str = df.format(v);
        return str;
    }

    /**
     * Holds the render-fail count from the last loadOrderTotal response; it is only logged in this
     * class.
     */
    String renderFailCount;

    public void loadOrderTotal() {
        // Without a network connection nothing happens and the counts keep their previous text.
        if (AppUtils.isNetworkConnected(getContext())) {
            // Only null counts as logged out here, so an empty lastPath still sends a request,
            // with nothing appended after orderTotalPath.
            if (AppConfig.lastPath != null) {
                String requestUrl = AppConfig.orderTotalPath + AppConfig.lastPath;
                Log.d(TAG, "loadordertotalforvideo: " + requestUrl);
                HttpManager.getInstance(getContext()).get(requestUrl, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG, "onResponseVideo: " + response);
                        if (response != null) {
                            OrderTotalBean orderTotalBean = JsonUtils.fromJson(response, OrderTotalBean.class);
                            if (orderTotalBean != null) {
                                OrderTotalBean.ResultBean resultBean = orderTotalBean.getResult();
                                if (resultBean != null) {
                                    // Finished and in-progress totals arrive as strings and are
                                    // shown unchanged; a null total shows "0".
                                    String renderedTotal = resultBean.getRenderedTotal();
                                    String renderingTotal = resultBean.getRenderingTotal();
                                    renderFailCount = resultBean.getRenderFail();
                                    Log.d(TAG, "onResponseVideo: 我的作品的个数" + renderedTotal);
                                    Log.d(TAG, "onResponseVideo: 合成中的作品" + renderingTotal);
                                    Log.d(TAG, "onResponseVideo: 制作失败的作品个数" + renderFailCount);
                                    if (renderedTotal == null) {
                                        completeCountText.setText("0");
                                    } else {
                                        completeCountText.setText("" + renderedTotal);
                                    }
                                    if (renderingTotal == null) {
                                        makingCountText.setText("0");
                                    } else {
                                        makingCountText.setText("" + renderingTotal);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // With no user id both work counts are reset to "0" without a request.
                completeCountText.setText("0");
                makingCountText.setText("0");
            }
        }
    }
}
