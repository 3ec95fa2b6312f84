/*
 * Shows the signed-in user's message list with pull-to-refresh paging, swipe-to-delete and a jump
 * to a video detail screen for a tapped message. Each time the screen starts it checks the
 * network. When online it shows a loading GIF, fetches page one through refreshMessages and
 * registers a receiver that refetches page one when a rendering-completed broadcast arrives;
 * onStop unregisters it. refreshMessages replaces messageList, loadMore appends further pages, and
 * deleteMessage removes one entry after the server confirms. All three share messageList,
 * pageIndex and hasNextPage, and their onAfter callbacks settle which of the list, empty, error
 * and hint views is visible.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.MessageAdapter;
import com.iflytek.mea.vbgvideo.bean.MsgDeleteBean;
import com.iflytek.mea.vbgvideo.bean.UserMessage;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuCreator;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenu;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuItem;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuListView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.DensityUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的消息界面
 *
 */
public class MyNewsActivity extends VBGBaseActivity {
	private static final String TAG = MyNewsActivity.class.getSimpleName();
	private LinearLayout emptyLayout;
	private MessageAdapter adapter;
	private SwipeMenuListView swipeListView;
	private PullToRefreshSwipeMemuListView refreshListView;
	private TitleHeaderView titleHeader;
	private TextView retryText;
	private LinearLayout loadingLayout;
	private ImageView promptImage;
	private LinearLayout netErrorLayout;
	private WaitDialog loadingDialog;
	private boolean isRequesting = false;
	/**
	 * Set true in onCreate and false in onStop; in the shown code it is only read by the log line
	 * in onStart.
	 */
	private boolean isActivityCreated=true;
	private TextView hasNewsHint;
	/**
	 * Next page number for loadMore. refreshMessages always asks for page 1 and then sets this to
	 * 2, and loadMore adds one after each non-empty page. For example, a refresh followed by one
	 * load-more of 20 items leaves this at 3, with messageList holding 40.
	 */
	private int pageIndex=1;
	private int pageSize=20;
	/**
	 * Mirrors the server's hasNextPage field: only the string "0" makes it false, so a missing
	 * value counts as more pages. It decides whether pull-up loading is enabled (Mode.BOTH or
	 * PULL_FROM_START) and whether the hint is shown after a delete.
	 */
	private boolean hasNextPage = true;

	/**
	 * Backing list handed to the adapter by reference; each change to it is followed by
	 * notifyDataSetChanged so the rows match.
	 */
	private ArrayList<UserMessage.Result.UserMsgDTO> messageList = new ArrayList<UserMessage.Result.UserMsgDTO>();
	/**
	 * Non-null only while registered: onStart creates and registers it when online, and onStop
	 * unregisters and clears it.
	 */
	private RenderingReceiver receiver2;
    /**
     * Orientation code passed to the detail screen: 2 for portrait video, 1 otherwise.
     */
    private int resolutionIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynews);
		// The light status bar flag gives dark icons over the white status bar color set next.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtil.setStatusBarColor2(this, R.color.white);
			StatusBarUtil.applyStatusBarStyle(this);
		}
		isActivityCreated = true;
		// initViews must run before initSwipeMenu, which uses the swipeListView it assigns.
		initViews();
		initSwipeMenu();
	}

	/**
	 * Swaps the list for the loading layout and plays the home_loading drawable as an animated
	 * GIF, with Glide tied to the application context rather than this activity.
	 */
	private void showLoading() {
		refreshListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		Glide.with(AppUtils.getApplication())
			.load(Integer.valueOf(R.drawable.home_loading))		// 加载资源id
			.asGif()
			.into(promptImage);
	}
	private void showList(){
		refreshListView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
	private void showHint(){
		hasNewsHint.setVisibility(View.VISIBLE);
	}
	private void hideHint(){
		hasNewsHint.setVisibility(View.GONE);
	}
	private void initViews() {
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		retryText = (TextView) findViewById(R.id.net_err_try_tv);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_news_layout);
		emptyLayout.setVisibility(View.GONE);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_news_layout);
		promptImage = (ImageView) findViewById(R.id.propt_img);
		hasNewsHint = (TextView) findViewById(R.id.hasnewshint_tv);

		titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
		titleHeader.setMenuText("");
		titleHeader.setTitle("我的消息");
		titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));

		refreshListView = (PullToRefreshSwipeMemuListView) findViewById(R.id.mynews_lv);
		// The inner SwipeMenuListView carries the adapter, item clicks and swipe menu, while the
		// wrapper handles the pull gestures.
		swipeListView = refreshListView.getRefreshableView();
		// Pulling down reloads page one and pulling up appends the next page; which pulls are
		// allowed is set by setMode after each response.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				refreshMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				loadMore();
			}
		});
		adapter = new MessageAdapter(MyNewsActivity.this, 1, messageList);
		swipeListView.setAdapter(adapter);
		swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //每一个 item的点击时间。在这里进行跳转
				Log.d(TAG, "onItemClick pos" + position + ",id:" + id);
				// Marks the tapped message read locally by setting status "0" on the entry at
				// index id.
				messageList.get((int)id).setRead_status("0");
				Intent intent = null;
                // Row data is read at position-1, so list positions are taken as one ahead of
                // messageList indices.
                UserMessage.Result.UserMsgDTO resullt = messageList.get(position-1);
				String reoslution = resullt.getReoslution();
				Log.d(TAG, "===reoslution: " + reoslution);
				// The resolution is expected in the form "width*height". For "720*1280", width 720
				// is less than height 1280, giving 2 (portrait). "1280*720", a square "720*720" or
				// a null resolution give 1.
				if(reoslution!=null){
					String with = reoslution.substring(0, reoslution.indexOf("*"));
					String heith = reoslution.substring(reoslution.indexOf("*")+1, reoslution.length());
					int width = Integer.parseInt(with);
					int heigh = Integer.parseInt(heith);
					Log.d(TAG, "===metadata onResponse: " +width+","+heigh);
					// The combined test is the same as width < height.
					if(width <= heigh && width != heigh) {
						resolutionIndex = 2;  //宽小于高（竖屏）的显示 2
					}else{
						resolutionIndex =  1;
					}
				}else {
					resolutionIndex =  1;
				}
				// The detail screen receives the message id, its object id, owner, title and the
				// orientation code.
				intent = new Intent(MyNewsActivity.this, UserVideoDetailActivity.class);
				intent.putExtra("msgId", resullt.getId());
				intent.putExtra("id", resullt.getObject_id());
				intent.putExtra("userId", resullt.getUser_id());
				intent.putExtra("title", resullt.getTitle());
				intent.putExtra("reoslutionIndexUser", resolutionIndex);
				Log.d(TAG, "===reoslutionIndexUser: " + resolutionIndex);
				startActivity(intent);
			}
		});
		retryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the error view and shows the loading state before fetching page one
				// again.
				netErrorLayout.setVisibility(View.GONE);
				showLoading();
				refreshMessages();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart isActivityCreated:" + isActivityCreated);
		// When offline, the network error view is shown and pulling is disabled, so no request
		// starts.
		if (!AppUtils.isNetworkConnected(this)) {
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			netErrorLayout.setVisibility(View.GONE);
			showLoading();
			// Pulling stays disabled until a refresh response or onAfter sets the mode from
			// hasNextPage.
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			refreshMessages();
			// Reuses an existing receiver object, but registration happens on every online start.
			if(receiver2==null) {
				receiver2 = new RenderingReceiver();
			}
			IntentFilter mFilter2 = new IntentFilter();
			mFilter2.addAction("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED");
			registerReceiver(receiver2, mFilter2);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		isActivityCreated = false;
		if(receiver2!=null){
			unregisterReceiver(receiver2);
			// 只在已注册时才注销，下次 onStart 重新创建
			receiver2 = null;
		}
	}
	private void initSwipeMenu() {
		swipeListView.setSwipeDirection(1);
		// The menu holds a single red delete item 60dp wide, so index 0 is the only index a click
		// can report.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				new SwipeMenuItem(getApplicationContext());

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3F, 0x25)));
				deleteItem.setWidth(DensityUtils.dpToPx(MyNewsActivity.this, 60));
				deleteItem.setIcon(R.drawable.del_icon_normal);
				menu.addMenuItem(deleteItem);
			}
		};
		swipeListView.setMenuCreator(creator);
		swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				Log.d(TAG, "onMenuItemClick:" + index + ",pos:" + position);
				switch (index) {
					case 0: // delete
						// The position here is used directly as the messageList index.
						deleteMessage(position);
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing unless the dialog exists and is showing, and stops its animation before
	 * dismissing it.
	 */
	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.stopAnimation();
			loadingDialog.dismiss();
		}
	}

	private void deleteMessage(final int position) {
		String url = AppConfig.deleteMsgPath;
		Map<String, String> map = new HashMap<>();
		// The entry is captured now so the success handler removes this object even if the list
		// changes while the request runs.
		final UserMessage.Result.UserMsgDTO item = messageList.get(position);
		map.put("userId",messageList.get(position).getUser_id());
		map.put("msgId",messageList.get(position).getId());
		map.put("payFirst","1");
		HttpManager.getInstance(this).post(url, map, new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "onError: "+ e.getMessage());
				Toast.makeText(MyNewsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Call call, String response) {
				Log.d(TAG, "delete  onSuccess:" + response);
				MsgDeleteBean delete = (MsgDeleteBean) JsonUtils.fromJson(response,MsgDeleteBean.class);

				// The message is removed locally only if the response parses, has a non-null desc
				// and has code "0000". The message captured when the delete started is the one
				// removed.
				if(delete!=null &&delete.getDesc()!=null&&"0000".equals(delete.getCode())){
					Toast.makeText(MyNewsActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
					messageList.remove(item);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(MyNewsActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				dismissDialog();
				// Runs after success or error; the hint shows whenever more pages exist on the
				// server.
				if (hasNextPage) {
					showHint();
				} else {
					hideHint();
				}
				// If the delete emptied the list but more pages exist, page one is fetched again
				// to refill it. Otherwise the empty layout replaces the list.
				if (messageList.size() == 0) {
					if (hasNextPage) {
						refreshMessages();
					} else {
						refreshListView.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
						hideHint();
					}
				} else {
					refreshListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
			}
		});

	}

	private void loadMore() {
		// Requests the page at pageIndex with the fixed page size; after one refresh and one
		// load-more this asks for pageIndex=3.
		String url = AppConfig.userMsgPath+ AppConfig.lastPath+"&pageIndex="+pageIndex+"&pageSize="+pageSize+"&payFirst=1";
		Log.d(TAG, "get news url :" + url);
		HttpManager.getInstance(this).get(url, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "get msg url onFailure:" + e.getMessage());
				// A failed load keeps what is already listed, and the empty layout appears only if
				// nothing has loaded.
				if (messageList.size() == 0) {
					refreshListView.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					refreshListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(Call call, String response) {
				Log.d(TAG, "get msg url onSuccess:" + response);
				UserMessage messages = (UserMessage) JsonUtils.fromJson(response, UserMessage.class);
				if(messages!=null&&messages.getResult() != null) {
					// hasNextPage is updated from any parsed result, before the code check.
					boolean b = "0".equals(messages.getResult().getHasNextPage());
					hasNextPage = !b;
					if(messages!=null&&"0000".equals(messages.getCode())){
						ArrayList<UserMessage.Result.UserMsgDTO> userMsgDTOList1 = messages.getResult().getUserMsgDTOList();
						// pageIndex advances only when items arrived, so an empty page is
						// requested again on the next pull.
						if(userMsgDTOList1!=null&&userMsgDTOList1.size()>0) {
							pageIndex++;
							messageList.addAll(userMsgDTOList1);
						}
					}

				}
				if(messageList.size()==0){
					refreshListView.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				}else{
					refreshListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// Ends the pull animation and resets the allowed pull directions from the newly
				// set hasNextPage.
				refreshListView.onRefreshComplete();
				hideHint();
				showList();
				if (hasNextPage) {
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// A lost connection overrides the states above: the error view is shown and the
				// list is cleared.
				if (!AppUtils.isNetworkConnected(MyNewsActivity.this)) {
					refreshListView.setVisibility(View.INVISIBLE);
					netErrorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					messageList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	public void refreshMessages() {

		// Always requests page 1, regardless of pageIndex.
		String url = AppConfig.userMsgPath + AppConfig.lastPath + "&pageIndex=1&pageSize="+pageSize+"&payFirst=1";
		Log.d(TAG, "get news url :" + url);
		HttpManager.getInstance(this).get(url, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// A request failure shows the network error view and drops all listed messages.
				refreshListView.setVisibility(View.INVISIBLE);
				netErrorLayout.setVisibility(View.VISIBLE);
				messageList.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onResponse(Call call, String response) {
				Log.d(TAG, "refresh onSuccess:" + response);
				UserMessage messages = (UserMessage) JsonUtils.fromJson(response, UserMessage.class);
				// Only a parsed response with code "0000" and a result changes the list; otherwise
				// onAfter works from the current contents.
				if (messages != null&&"0000".equals(messages.getCode())&&messages.getResult() != null) {

					boolean b = "0".equals(messages.getResult().getHasNextPage());
					hasNextPage = !b;
					ArrayList<UserMessage.Result.UserMsgDTO> userMsgDTOList = messages.getResult().getUserMsgDTOList();
					messageList.size();
					// Any non-null list, even an empty one, replaces messageList and resets paging
					// so the next load-more asks for page 2.
					if(userMsgDTOList!=null &&userMsgDTOList.size()>=0) {
						pageIndex = 2;
						messageList.clear();
						messageList.addAll(userMsgDTOList);

					}
					if (hasNextPage) {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					if (messageList.size() == 0) {
						refreshListView.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						refreshListView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// onAfter runs next and sets the empty layout's final visibility from the list
					// size.
					emptyLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// The hint is always hidden after a refresh, and showList ends the loading state
				// whether or not the request succeeded.
				hideHint();
				showList();
				if (messageList.size() == 0) {
					refreshListView.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					refreshListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
				refreshListView.onRefreshComplete();
				if (!AppUtils.isNetworkConnected(MyNewsActivity.this)) {
					refreshListView.setVisibility(View.INVISIBLE);
					netErrorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					messageList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
	private class RenderingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the rendering-completed action reloads page one, and the receiver is registered
			// for that action alone.
			if ("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(action)) {
				refreshMessages();

			}
		}
	}
}
