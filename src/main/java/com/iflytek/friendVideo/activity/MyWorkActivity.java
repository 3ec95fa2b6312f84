/*
 * Shows the signed-in user's own videos in a pull-to-refresh grid, loaded page by page from the
 * server, and lets the user open or batch-delete them. loadMore fetches the page in pageIndex and
 * parses it through parseVideoList. refreshList re-fetches page one and merges it over the rows
 * already shown. All these paths share videoList, which the adapter displays, along with pageIndex
 * and hasNextPage. The title header's menu toggles edit mode through onEditModeToggle; taps then
 * collect positions that deleteSelected and deleteVideos turn into a delete request. A broadcast
 * receiver drops the last opened row or refreshes after rendering completes.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.adapter.WorkListAdapter;
import com.iflytek.friendVideo.bean.UpLoadSuccess;
import com.iflytek.friendVideo.bean.UserVideo;
import com.iflytek.friendVideo.bean.UserVideo.Result;
import com.iflytek.friendVideo.bean.UserVideo.Result.UserVideoDTO;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.dialog.LoadingDialog2;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.RequestParams;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.DialogDismissListener;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.friendVideo.view.TitleHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的作品
 * 
 */
public class MyWorkActivity extends Activity implements DialogDismissListener {

	private static final String TAG=MyWorkActivity.class.getSimpleName();
	
	private HttpClient httpClient;
	
	/**
	 * Next page number loadMore will request; starts at 1, is advanced by parseVideoList only when
	 * a page returns rows, and is reset to 2 by refreshList when the list ends up holding just
	 * page one.
	 */
	private int pageIndex=1;
	/**
	 * Page size sent with both the refresh and the load-more request.
	 */
	private int pageSize=10;
	
	/**
	 * Decides whether a grid tap toggles selection (true) or opens the video detail screen
	 * (false); flipped only in onEditModeToggle.
	 */
	private boolean editMode=false;
	
	private TitleHeaderView titleHeaderView;
	private PullToRefreshGridView refreshGridView;
	private GridView gridView=null;
	
	private TextView deleteTextView;
	private LinearLayout emptyLayout;
	private LinearLayout loadingLayout;
	private ImageView proptImage;
	private TextView retryTextView;
	
	private LinearLayout netErrorLayout;
	
	private ConfirmDialog  confirmDialog;
	
	/**
	 * The same list instance is handed to WorkListAdapter, so every change here must be followed
	 * by notifyDataSetChanged on the main thread for the grid to match.
	 */
	private ArrayList<Result.UserVideoDTO >videoList=new ArrayList<Result.UserVideoDTO>();
	private WorkListAdapter workAdapter;

	/**
	 * Key and value are both the grid position; deleteSelected reads the keys back out of the
	 * map's "{k=v, k=v}" string form.
	 */
	private Map<Integer,Integer> selectedPositions=new HashMap<Integer,Integer>();
	
	/**
	 * Set in onCreate and cleared in onStop and onDestroy; only read by the debug log in onStart.
	 */
	private boolean created=true;
	
	/**
	 * Position of the row last opened for detail, or -1 when none; WorkReceiver removes that row
	 * when the work-size broadcast arrives.
	 */
	private int clickedPosition=-1;
	private WorkReceiver receiver;
	
	private LoadingDialog2 loadingDialog;
	
	/**
	 * Runs on the worker thread started by loadMore, so only page flags and pageIndex are computed
	 * here, while the list and the views are changed inside the posted Runnable. A response counts
	 * only when the code is "0000" and a result is present; otherwise nothing changes.
	 */
	private void parseVideoList(final String response) {
		UserVideo conentInfo=(UserVideo) JsonUtils.parseJson(response,UserVideo.class);
		if(conentInfo!=null&&"0000".equals(conentInfo.getCode())&&conentInfo.getResult()!=null){
			Result result=conentInfo.getResult();
			final boolean isLastPage="0".equals(result.getHasNextPage());//是否是最后一页，
			hasNextPage=!isLastPage;
			final ArrayList<UserVideoDTO> dtos=result.getUserVideoDTOList();
			if(dtos!=null && dtos.size()>0){
				// An empty page leaves pageIndex as it is, so the next load-more asks for the same
				// page again.
				pageIndex++;//请求成功，页码+1
				if(AppConstants.DEBUG){
					Log.d(TAG, "dtos!= null:"+dtos.size());
				}
			}
			
			// Posting moves the list mutation and view updates onto the thread that owns handler,
			// created with the activity on the main thread.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(dtos!=null && dtos.size()>0){
						videoList.addAll(dtos);
					}
					// With no rows at all, the delete text, header menu and grid are hidden and
					// the empty-state layout is shown instead.
					if(videoList.size()==0){
						deleteTextView.setVisibility(View.GONE);
						titleHeaderView.setMenuVisibility(View.INVISIBLE);
						refreshGridView.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					}else{
						refreshGridView.setVisibility(View.VISIBLE);
						titleHeaderView.setMenuVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
					workAdapter.notifyDataSetChanged();
					
					// BOTH keeps pull-up loading available; on the last page only pull-down
					// refresh remains.
					if(!isLastPage){
						refreshGridView.setMode(Mode.BOTH);
					}else{
						//如果是最后一页，去掉上拉加载
						refreshGridView.setMode(Mode.PULL_FROM_START);
					}
				}
			});
		}
		
	}
	
	/**
	 * Shows the full-screen loading layout and has Glide load the loading image resource into it;
	 * hideLoading is called from each request's onFinish.
	 */
	private void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
		 Glide.with(MyWorkActivity.this).load(Integer.valueOf(R.mipmap.home_loading)).into(proptImage);
	}
	
	private void hideLoading(){
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Binds all views, sets up the adapter over videoList and wires refresh and item taps. The
	 * receiver registered here is unregistered in onDestroy.
	 */
	private void initViews() {
		loadingLayout=(LinearLayout) this.findViewById(R.id.loading_work_layout);
		proptImage=(ImageView) this.findViewById(R.id.propt_img);
		
		netErrorLayout=(LinearLayout) this.findViewById(R.id.net_error_layout);
		retryTextView=(TextView) this.findViewById(R.id.net_err_try_tv);
		
		titleHeaderView=(TitleHeaderView) this.findViewById(R.id.title_layout);
		receiver=new WorkReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.iflytek.friendVideo.ACTION_WORKOSIZE_CAHNGE");
		filter.addAction("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED");
		this.registerReceiver(receiver, filter);
		
		deleteTextView=(TextView) this.findViewById(R.id.delete_tv);
		
		titleHeaderView=(TitleHeaderView)this.findViewById(R.id.title_layout);
		titleHeaderView.setMenuText("");
		
		titleHeaderView.setTitle(getResources().getString(R.string.mywork));
		titleHeaderView.setBackgroundColor(Color.parseColor("#FFDA44"));
		titleHeaderView.setMenuText("选择");
		titleHeaderView.setMenuVisibility(View.INVISIBLE);
		
		titleHeaderView.setViewClickListener(this);
		refreshGridView=(PullToRefreshGridView) this.findViewById(R.id.mywork_gv);
		
		// The pull-to-refresh wrapper holds the real GridView, which gets the adapter and the item
		// listener.
		gridView=refreshGridView.getRefreshableView();
		workAdapter=new WorkListAdapter(this,R.layout.work_list_item,videoList);
		gridView.setAdapter(workAdapter);
		refreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMore();
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(AppConstants.DEBUG){
					Log.d(TAG, "Item pos:"+position);
				}
				// Grid position indexes videoList directly, since the adapter was built over that
				// list.
				UserVideoDTO dto=videoList.get(position);
				
				// The selection is kept in two places, the item's own flag and selectedPositions,
				// and only the tapped cell's delete marker is changed, without a full adapter
				// refresh.
				if(editMode){
					ImageView selectedImage=(ImageView) view.findViewById(R.id.delete_img);
					boolean selected=dto.isSelected();
					if(selected){
						selectedImage.setVisibility(View.INVISIBLE);
						selectedPositions.remove(position);
					}else{
						selectedImage.setVisibility(View.VISIBLE);
						selectedPositions.put(position, position);
					}
					
					dto.setSelected(!selected);//取反，如果选中则取消选中，未选中则选中
				}else{
					//打开视频详情
					clickedPosition=position;
					// Marks the item read locally and redraws the grid before the detail screen
					// opens, passing the item's fields as extras.
					videoList.get(position).setRead_status("1");
					workAdapter.notifyDataSetChanged();
					Intent intent=new Intent(MyWorkActivity.this,UserVideoDetailActivity.class);
					intent.putExtra("id",dto.getId());
					intent.putExtra("userId",dto.getUser_id());
					intent.putExtra("cover",dto.getCover());
					intent.putExtra("title",dto.getTitle());
					intent.putExtra("tags",dto.getTags());
					intent.putExtra("duration",dto.getDuration());
					intent.putExtra("price",dto.getPrice());
					startActivity(intent);
				}
			}
		});
		
		emptyLayout=(LinearLayout) this.findViewById(R.id.empty_layout);
		bindListeners();
	}
	
	private void bindListeners() {
		// The delete text does nothing while nothing is selected; the confirm dialog is built once
		// on first use and reused afterwards.
		deleteTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedPositions.size()!=0){
					if(confirmDialog==null){
						confirmDialog=new ConfirmDialog(MyWorkActivity.this);
						confirmDialog.setMessage("确认删除么？");
						confirmDialog.setPositiveText("确认");
						confirmDialog.setNegativeText("取消");
						confirmDialog.setNegativeListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
						
						confirmDialog.setPositiveListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The selection is sent for deletion before the dialog closes.
								deleteSelected();
								confirmDialog.dismiss();
							}
						});
						
					}
					confirmDialog.show();
					
				}
			}
		});
		
		
		// Retry only hides the error layout and reloads page one when the network is reported
		// available; otherwise the tap is ignored.
		retryTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtils.isNetworkAvailable(MyWorkActivity.this)){
					refreshGridView.setVisibility(View.VISIBLE);
					netErrorLayout.setVisibility(View.GONE);
					
					showLoading();
					refreshList();
				}
			}
		});
	}

	/**
	 * Resets only the per-item selected flags; callers clear selectedPositions separately.
	 */
	private void clearSelection() {
		int size=videoList.size();
		for(int i=0;i<size;i++){
			videoList.get(i).setSelected(false);
		}
	}
	
	/**
	 * Creates the blocking progress dialog lazily; it cannot be dismissed by back or an outside
	 * touch.
	 */
	private LoadingDialog2 getLoadingDialog() {
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog2(this);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		return loadingDialog;
	}
	
	private void showLoadingDialog(){
		getLoadingDialog().show();
		getLoadingDialog().startAnimation();
	}
	
	/**
	 * Guarded so it can be called from onFinish even if the dialog was never created or is already
	 * gone.
	 */
	private void hideLoadingDialog(){
		if(loadingDialog!=null &&loadingDialog.isShowing()){
			loadingDialog.stopAnimation();
			loadingDialog.dismiss();
		}
	}
	
	public void refreshList() {
		if(!TextUtils.isEmpty(AppConstants.USER_ID)){
			// Refresh always asks for page 1. pageIndex is set to 2 only when the list ends up
			// holding just page one; otherwise the next loadMore continues from the page it had reached.
			String loadUrl=AppConstants.MY_WORK_URL+"&userId="+AppConstants.USER_ID+"&pageIndex="+1+"&pageSize="+pageSize;
			if(AppConstants.DEBUG){
				Log.d(TAG, "load Url:"+loadUrl);
			}
			httpClient.get(loadUrl, new ResponseCallback() {
				
				@Override
				public  void  onStart() {
					isLoading=false;
				}
				
				@Override
				public void onSuccess(int statusCode, final String response) {
					if(AppConstants.DEBUG){
						Log.d(TAG, "refresh onSuccess"+response);
					}
					isLoading=true;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Unlike the load-more path, this response is parsed on the thread
							// that runs handler's Runnables.
							UserVideo conentInfo=(UserVideo) JsonUtils.parseJson(response,UserVideo.class);
							if(conentInfo!=null&&"0000".equals(conentInfo.getCode())&&conentInfo.getResult()!=null){
								Result result=conentInfo.getResult();
								ArrayList<UserVideoDTO> dtos=result.getUserVideoDTOList();
								boolean isLastPage="0".equals(result.getHasNextPage());//是否是最后一页，
								hasNextPage=!isLastPage;
								if(dtos!=null && dtos.size()>0){
									if(AppConstants.DEBUG){
										Log.d(TAG, "refresh dtos!= null:"+dtos.size());
									}
									int listSize=videoList.size();
									ArrayList<UserVideoDTO> tempList=null;
									int pos=0;
									// Example: 3 rows shown, page one brings 10 rows, not the last
									// page, so listSize is less than or equal to 10 and pageIndex
									// becomes 2. With 25 rows shown, the list keeps its later
									// pages, and pageIndex stays where load-more left it.
									if(isLastPage||listSize<=dtos.size()){
										pageIndex=2;
									}
									// When the server says page one is the last page, the old rows
									// are dropped and page one replaces the whole list.
									if(isLastPage){
										videoList.clear();
									}
									if(dtos.size()>listSize){
										tempList=new ArrayList<UserVideoDTO>();
									}
										// If not the last page, the new row replaces the old one
										// at the same index. Rows beyond the current list length
										// are collected in tempList and appended after the old
										// rows. With 3 shown and 10 fetched, rows 0 to 2 are
										// replaced and the 7 extra rows are added at index 3.
										for(UserVideoDTO dto:dtos){
											if(!isLastPage){
												if(pos<listSize){
													videoList.remove(pos);
													videoList.add(pos, dto);
												}else if(tempList!=null){
													tempList.add(dto);
												}
											}else{
												videoList.add(dto);
											}
											pos++;
										}
										if(tempList!=null && tempList.size()>0){
											videoList.addAll(listSize, tempList);
										}
										
										if(AppConstants.DEBUG){
											Log.d(TAG, "user list size:"+videoList.size());
										}
								}
							}
							
							// A second post so the empty or grid state and the adapter refresh
							// happen after the merge above.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if(videoList.size()==0){
										deleteTextView.setVisibility(View.GONE);
										titleHeaderView.setMenuVisibility(View.INVISIBLE);
										refreshGridView.setVisibility(View.INVISIBLE);
										emptyLayout.setVisibility(View.VISIBLE);
									}else{
										refreshGridView.setVisibility(View.VISIBLE);
										titleHeaderView.setMenuVisibility(View.VISIBLE);
										emptyLayout.setVisibility(View.GONE);
									}
									workAdapter.notifyDataSetChanged();
								}
							});
						}
					});
				}
				
				@Override
				public void onFailure(int statusCode, String error, Throwable t) {
					isLoading=false;
					// Status code 600 switches to the network error layout and empties the list;
					// any other failure just reapplies the empty or grid state from what is
					// already loaded.
					if(statusCode==600){
						refreshGridView.setVisibility(View.INVISIBLE);
						netErrorLayout.setVisibility(View.VISIBLE);
						videoList.clear();
						workAdapter.notifyDataSetChanged();
					}else{
						if(AppConstants.DEBUG){
							Log.d(TAG, "refresh onFailure"+error);
						}
						if(videoList.size()==0){
							deleteTextView.setVisibility(View.GONE);
							titleHeaderView.setMenuVisibility(View.INVISIBLE);
							refreshGridView.setVisibility(View.INVISIBLE);
							emptyLayout.setVisibility(View.VISIBLE);
						}else{
							refreshGridView.setVisibility(View.VISIBLE);
							titleHeaderView.setMenuVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					}
				}
				
				// Runs for both outcomes: hides the loading layout and ends the pull animation.
				@Override
				public void onFinish() {
					hideLoading();
					refreshGridView.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * 删除视频
	 * @param data 需要删除的视频在列表中的位置，多个位置以逗号分割
	 */
	public void deleteVideos(String data,final int ignoreId) {
		// data holds positions in videoList joined by commas, for example "1,3". Each position is
		// resolved to its item id, giving "idA,idB", which is posted as videoIds. The same
		// positions are looked up again on success, so they must still point at the same rows when
		// the response arrives. Empty input or no user id only hides the delete text.
		if(!TextUtils.isEmpty(data)&&!TextUtils.isEmpty(AppConstants.USER_ID)){
			if(AppConstants.DEBUG){
				Log.d(TAG, "vidoes pos:"+data);
			}
			String loadUrl=AppConstants.DELETE_VIDEO_URL;
			
			String[] positions=data.split(",");
			final int []mSelectedPositons=new int[positions.length];
			int i=0;
			StringBuilder stringBuilder=new StringBuilder();
			for(String pos:positions){
				if(AppConstants.DEBUG){
					Log.d(TAG, "item id:"+pos);
				}
				// A position that is not a plain integer makes parseInt throw here.
				mSelectedPositons[i]=Integer.parseInt(pos);
				stringBuilder.append(videoList.get(mSelectedPositons[i]).getId());
				
				if(i<mSelectedPositons.length-1){
					stringBuilder.append(",");
				}
				i++;
			}
			
			if(AppConstants.DEBUG){
				Log.d(TAG, "vidoes id:"+stringBuilder.toString());
			}
			RequestParams params=new RequestParams();
			params.put("userId", AppConstants.USER_ID);
			params.put("videoIds", stringBuilder.toString());
			httpClient.post(loadUrl, params, new ResponseCallback() {
				
				@Override
				public void onSuccess(int statusCode, String response) {
					if(AppConstants.DEBUG){
						Log.d(TAG, "Delete vidoes onSuccess:"+response);
					}
					
					final	UpLoadSuccess success=(UpLoadSuccess) JsonUtils.parseJson(response, UpLoadSuccess.class);
					// Rows are removed only when the response parses, has a description and the
					// code "0000"; any other reply leaves the list unchanged.
					if(success!=null && success.getDesc()!=null && "0000".equals(success.getCode())){
						//删除成功，
						ArrayList<Result.UserVideoDTO >tempList=new ArrayList<Result.UserVideoDTO>();
						// Items are collected first and then removed by object, so removing one
						// does not shift the indices of the others.
						for(int i=0;i<mSelectedPositons.length;i++){
							tempList.add(videoList.get(mSelectedPositons[i]));
						}
						videoList.removeAll(tempList);
						
						workAdapter.notifyDataSetChanged();
						
						//如果删除完后无数据，需要尝试刷新列表，以获取服务器可能存在的列表
						if(videoList.size()==0){
							// If the list empties but the server reported more pages, page one is
							// fetched again instead of showing the empty state.
							if(hasNextPage){
								refreshList();
							}else{
								deleteTextView.setVisibility(View.GONE);
								titleHeaderView.setMenuVisibility(View.INVISIBLE);
								refreshGridView.setVisibility(View.INVISIBLE);
								emptyLayout.setVisibility(View.VISIBLE);
							}
						}else{
							
							refreshGridView.setVisibility(View.VISIBLE);
							titleHeaderView.setMenuVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String error, Throwable t) {
					selectedPositions.clear();
					if(AppConstants.DEBUG){
						Log.d(TAG, "Delete vidoes onFailure:"+error);
					}
					
					Toast.makeText(MyWorkActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				
				// A blocking progress dialog covers the request; onFinish hides it and clears any
				// leftover selection.
				@Override
				public void onStart() {
					showLoadingDialog();
				}
				
				@Override
				public void onFinish() {
					hideLoadingDialog();
					selectedPositions.clear();
				}
			});
			
			
		}else{
			deleteTextView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Called by the title header's menu, which was given this activity as its click listener.
	 * Leaving edit mode clears both the position map and the item flags so no stale selection
	 * survives into the next edit session.
	 */
	@Override
	public void onEditModeToggle() {
		//切换编辑模式，编辑模式下显示删除文字
		editMode=!editMode;
		if(!editMode){
			
			selectedPositions.clear();
			clearSelection();
			titleHeaderView.setMenuText("选择");
			deleteTextView.setVisibility(View.INVISIBLE);
		}else{
			titleHeaderView.setMenuText("取消");
			deleteTextView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is told about the mode so it can change how cells are drawn.
		workAdapter.setEditMode(editMode);
	}

	private boolean isLoading=false;
	/**
	 * Updated from each page's "has next page" flag; decides whether emptying the list triggers
	 * refreshList or shows the empty state.
	 */
	private boolean hasNextPage=true;
	/**
	 * Created when the activity is built on the main thread, so Runnables posted to it run on the
	 * main thread.
	 */
	private Handler handler=new Handler();
	/**
	 * Requests the page in pageIndex and leaves parsing, appending and the pageIndex advance to
	 * parseVideoList. onCreate uses it for the first page while pageIndex is still 1.
	 */
	public void loadMore() {
		if(!TextUtils.isEmpty(AppConstants.USER_ID)){
			String loadUrl=AppConstants.MY_WORK_URL+"&userId="+AppConstants.USER_ID+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
			if(AppConstants.DEBUG){
				Log.d(TAG, "load Url:"+loadUrl);
			}
			   httpClient.get(loadUrl, new ResponseCallback() {
					
					@Override
					public  void  onStart() {
						
					}
					
					@Override
					public void onSuccess(int statusCode, final String response) {
						if(AppConstants.DEBUG){
							Log.d(TAG, "loadmore onSuccess"+response);
						}
						
						// The response is parsed on a new thread; parseVideoList posts its UI work
						// back through handler.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								parseVideoList(response);
							}
						}).start();
					}
					
					@Override
					public void onFailure(int statusCode, String error, Throwable t) {
						if(AppConstants.DEBUG){
							Log.d(TAG, "loadmore onFailure"+error);
						}
						// Same failure handling as refreshList: status code 600 shows the network
						// error layout and clears the list.
						if(statusCode==600){
							refreshGridView.setVisibility(View.INVISIBLE);
							netErrorLayout.setVisibility(View.VISIBLE);
							videoList.clear();
							workAdapter.notifyDataSetChanged();
						}else{
							if(videoList.size()==0){
								deleteTextView.setVisibility(View.GONE);
								titleHeaderView.setMenuVisibility(View.INVISIBLE);
								refreshGridView.setVisibility(View.INVISIBLE);
								emptyLayout.setVisibility(View.VISIBLE);
							}else{
								refreshGridView.setVisibility(View.VISIBLE);
								titleHeaderView.setMenuVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void onFinish() {
						hideLoading();
						refreshGridView.onRefreshComplete();
					}
				});
		}
	}

	/**
	 * Turns the selected positions into a comma list for deleteVideos. Example: a map holding 2
	 * and 5 prints as "{2=2, 5=5}"; spaces are removed, the braces are cut off, the string is
	 * split on commas, and the part before "=" is kept, giving "2,5". The map is cleared before
	 * the request, but the items' selected flags are left as they are.
	 */
	public void deleteSelected() {
		if(selectedPositions.size()==0){
			deleteTextView.setVisibility(View.GONE);
		}else{
			String delete=selectedPositions.toString().replace(" ", "");
			if(AppConstants.DEBUG){
				Log.d(TAG, "delete array:"+selectedPositions.toString());
			}
			
			selectedPositions.clear();
			
			delete=delete.substring(1, delete.length()-1);
			String[] array=delete.split(",");
			StringBuilder videos=new StringBuilder();
			int length=array.length;
			if(array.length>0){
				int i=0;
				Log.d(TAG, "array length:"+length);
				for(String item:array){
					videos.append(item.split("=")[0]);
					if(i<length-1){
						videos.append(",");
					}
					i++;
				}
				
				deleteVideos(videos.toString(),-1);
				if(AppConstants.DEBUG){
					Log.d(TAG, "videos:"+videos.toString());
				}
			}else{
				deleteTextView.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * httpClient must be set before loadMore fetches the first page; initViews runs first so the
	 * loading layout and grid exist for showLoading and the callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mywork);
		created=true;
		httpClient=HttpClient.getInstance(this);
		initViews();
			showLoading();
			loadMore();
	}
	
	/**
	 * Unregisters the receiver registered in initViews.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		created=false;
		if(receiver!=null){
			this.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Shows the network error layout when offline at start; it is not hidden here when the network
	 * is back, only through the retry text.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//如果网络不可用，则显示网络错误提示
		if(!NetworkUtils.isNetworkAvailable(this)){
			netErrorLayout.setVisibility(View.VISIBLE);
		}
		if(AppConstants.DEBUG){
			Log.d(TAG, "onStart: created:"+created);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		created=false;
	}
	
	/**
	 * Listens for the two broadcasts registered in initViews: one removes the row last opened in
	 * detail, the other reloads page one after rendering completes.
	 */
	private class WorkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.iflytek.friendVideo.ACTION_WORKOSIZE_CAHNGE".equals(intent.getAction())){
				// Acts only when a row was opened and the activity is not finishing; the stored
				// position is used as is against the current list.
				if(clickedPosition!=-1&&!isFinishing()){
					//移除最近点击的视频项
					videoList.remove(clickedPosition);
					workAdapter.notifyDataSetChanged();
					if(videoList.size()==0){
						if(hasNextPage){
							refreshList();
						}else{
							deleteTextView.setVisibility(View.GONE);
							titleHeaderView.setMenuVisibility(View.INVISIBLE);
							refreshGridView.setVisibility(View.INVISIBLE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}else{
						
						refreshGridView.setVisibility(View.VISIBLE);
						titleHeaderView.setMenuVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
					// Reset so a repeated broadcast does not remove a second row.
					clickedPosition=-1;
				}
			}else if("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED".equals(intent.getAction())){
				//渲染视频完成，刷新列表
				refreshList();
				
			}
		}
		
	}
}
