/*
 * A RelativeLayout that shows a paged grid of templates fetched from the server, with a sliding
 * banner as the grid's header. Attaching to a window or calling reload resets paging to page 1,
 * clears the list and calls loadNextPage. When a page request finishes, it starts a banner
 * request, and the banner's finish hides the loading layout and ends the pull-to-refresh gesture.
 * JSON is parsed on new worker threads, and adapter notifications and mode changes are posted
 * through the Handler to the thread that built the view. initViews must run from onFinishInflate
 * before attachment, because onAttachedToWindow uses the adapter and loading views it sets up.
 */
package com.iflytek.friendVideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.activity.TemplateDetailActivity;
import com.iflytek.friendVideo.adapter.TemplateAdapter;
import com.iflytek.friendVideo.bean.Banner;
import com.iflytek.friendVideo.bean.Banner.ResultItem.ParamValueItem;
import com.iflytek.friendVideo.bean.DisplayTemplate;
import com.iflytek.friendVideo.bean.TemplateInfo;
import com.iflytek.friendVideo.bean.TemplateInfo.Result.TemplateDTO;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.fragment.HomeFragment;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.RefreshCallback;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshHeadGridView;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.view.HeaderGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BigMakerView extends RelativeLayout {
	
	private static final String TAG = BigMakerView.class.getSimpleName();
	
	private HeaderGridView gridView = null;

	private PullToRefreshHeadGridView refreshGridView;

	private HttpClient templateRequester;

	private TemplateAdapter adapter;

	private AbSlidingPlayView slidingPlayView;

	/**
	 * Bound to the looper of the thread that constructs the view; worker threads post UI work
	 * through it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Next page that loadNextPage asks for. It is incremented only when a page returns at least
	 * one item, so after page 1 brings 10 items it becomes 2. It is reset to 1 on attach, detach
	 * and reload.
	 */
	private int pageIndex = 1;

	/**
	 * Backing list shared with the adapter. Adapter notifications for it are always posted or made
	 * on the UI thread.
	 */
	private ArrayList<DisplayTemplate> templates = new ArrayList<DisplayTemplate>();

	private ArrayList<String> urls = new ArrayList<String>();

	private LinearLayout loadingLayout;

	private ImageView loadImage;

	private LayoutInflater inflater;

	private int pageSize = 10;

	/**
	 * Receives 1 on pull-down, 2 on pull-up and 0 when a request fails with code 600.
	 */
	private RefreshCallback refreshListener;

	public BigMakerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public BigMakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only the banner view is built here; the grid, adapter and header wiring wait for initViews
	 * because the child views do not exist until inflation finishes.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		templateRequester = HttpClient.getInstance(context);
		// 滑动图片
		slidingPlayView = new AbSlidingPlayView(context);
	}

	private void parseBanner(final String s) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Strips every backslash and then unquotes arrays that were sent as strings, so
				// that "paramValue":"[{\"id\":1}]" becomes "paramValue":[{"id":1}] and parses as a
				// list.
				String temp = s.replace("\\", "");
				temp = temp.replace("\"[{", "[{");
				temp = temp.replace("}]\"", "}]");
				Banner banner = JsonUtils.fromJson(temp, Banner.class);
				// Only the first result item's paramValue list is shown; an unparsable body or any
				// empty level leaves the current banner untouched.
				if (banner == null || banner.getResult() == null
						|| banner.getResult().size() <= 0
						|| banner.getResult().get(0).getParamValue() == null
						|| banner.getResult().get(0).getParamValue().size() <= 0) {
					return;
				}
				final ArrayList<Banner.ResultItem.ParamValueItem> paramValue = banner
						.getResult().get(0).getParamValue();

				if (paramValue == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						showBanners(paramValue);
					}
				});
			}
		}).start();
	}

	/*
	 * 显示广告图片
	 */
	private void showBanners(final List<Banner.ResultItem.ParamValueItem> items) {
		// Playback is stopped and the old pages are removed first, so each banner response
		// replaces the previous set rather than adding to it.
		slidingPlayView.stopPlay();
		slidingPlayView.removeAllViews();
		int length = items.size();
		slidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < length; i++) {
			View view = inflater.inflate(R.layout.play_view_item, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.mPlayImage);
			final ImageView defaultImage = (ImageView) view
					.findViewById(R.id.default_img);
			final ParamValueItem item = items.get(i);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Video type "1" opens the detail screen with the same extras the grid's item
					// click sends. Type "2" opens the preview URL in whatever handles ACTION_VIEW.
					// Any other type ignores the click.
					if("1".equals(item.getVideoType())){
						Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("cover", item.getCover());
						intent.putExtra("title", item.getTitle());
						intent.putExtra("desc", item.getDescription());
						intent.putExtra("duration", item.getDuration());
						intent.putExtra("tags", item.getTags());
						getContext().startActivity(intent);
					}else if("2".equals(item.getVideoType())){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPreview()));
						getContext().startActivity(intent);
					}
				}
			});
			// The Glide request is tied to the application context and skips the memory cache. On
			// success the placeholder is hidden; on failure the placeholder shows defaultpic and
			// the real image view is hidden.
			Glide.with(NetworkUtils.getAppContext())
					.load(items.get(i).getCover()).asBitmap().skipMemoryCache(true)
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap,
								GlideAnimation<? super Bitmap> glideAnimation) {
							imageView.setImageBitmap(bitmap);
							defaultImage.setVisibility(View.GONE);
						};

						@Override
						public void onLoadFailed(Exception e,
								android.graphics.drawable.Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							defaultImage
									.setImageResource(R.mipmap.defaultpic);
							imageView.setVisibility(View.GONE);
						};
					});
			slidingPlayView.addView(view);
		}
		slidingPlayView.startPlay();
	}

	/**
	 * Appends the result to the list, as pull-up paging does, in contrast to refreshFirstPage's
	 * in-place merge.
	 */
	private void parseTemplates(final String result) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				TemplateInfo info = JsonUtils.fromJson(result,
						TemplateInfo.class);
				if (info == null || info.getResult() == null) {
					return;
				}
				ArrayList<TemplateDTO> items = info.getResult()
						.getTemplateDTOs();
				// A hasNextPage value of "0" means there are no more pages. The grid then switches
				// to pull-from-start only, so pull-up paging stops until a later response reports
				// more pages.
				final boolean shouldRefresh = "0".equals(info.getResult()
						.getHasNextPage());
				// An empty page leaves pageIndex unchanged, so the next pull-up asks for the same
				// page again.
				if (items != null && items.size() > 0) {
					pageIndex++;
					final ArrayList<DisplayTemplate> newTemplates = new ArrayList<DisplayTemplate>();
					for (Iterator<TemplateDTO> iterator = items.iterator(); iterator
							.hasNext();) {
						TemplateInfo.Result.TemplateDTO templateDTO = (TemplateInfo.Result.TemplateDTO) iterator
								.next();
						DisplayTemplate template2 = new DisplayTemplate();
						template2.setTags(templateDTO.getTags());
						template2.setId(templateDTO.getId());
						template2.setDesc(templateDTO.getDescription());
						template2.setPreViewUrl(templateDTO.getCover());
						template2.setPrice(templateDTO.getPrice());
						template2.setRenderTimes(templateDTO.getRender_times());
						template2.setTilte(templateDTO.getTitle());
						template2.setDuration(templateDTO.getDuration());
						newTemplates.add(template2);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							templates.addAll(newTemplates);
							adapter.notifyDataSetChanged();
						}
					});
				}
				// The mode update is posted even when the page was empty, so the pull-up state
				// always follows the latest hasNextPage.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (shouldRefresh) {
							refreshGridView.setMode(Mode.PULL_FROM_START);
						} else {
							refreshGridView.setMode(Mode.BOTH);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Called from onFinishInflate, because it looks up the inflated children by id and builds the
	 * adapter that later callbacks notify.
	 */
	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadImage = (ImageView) findViewById(R.id.load_img);
		TextView lable = (TextView) this.findViewById(R.id.laod_tv);
		lable.setTextColor(getResources().getColor(android.R.color.black));
		refreshGridView = (PullToRefreshHeadGridView) findViewById(R.id.bm_gridView);
		gridView = refreshGridView.getRefreshableView();
		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						refreshFirstPage();
						if (refreshListener != null) {
							refreshListener.onRefresh(1);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						loadNextPage();
						if (refreshListener != null) {
							refreshListener.onRefresh(2);
						}
					}
				});

		// Header height is 160 dp converted to pixels with rounding; at density 2.0 that is 160 *
		// 2 + 0.5 = 320.5, cast to 320 px.
		float scale = getContext().getResources().getDisplayMetrics().density;
		slidingPlayView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (160 * scale + 0.5f)));
		
		gridView.addHeaderView(slidingPlayView);
		adapter = new TemplateAdapter(getContext(), R.layout.grid_item,
				templates);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "postion:" + position);
				}
				// An offset of 2 maps grid positions to template indices, so position 2 opens
				// templates.get(0).
				DisplayTemplate template = templates.get(position - 2);
				Intent intent = new Intent(getContext(),
						TemplateDetailActivity.class);
				intent.putExtra("id", template.getId());
				intent.putExtra("cover", template.getPreViewUrl());
				intent.putExtra("title", template.getTilte());
				intent.putExtra("desc", template.getDesc());
				intent.putExtra("duration", template.getDuration());
				intent.putExtra("tags", template.getTags());
				getContext().startActivity(intent);
			}
		});
	}

	/*
	 * 加载首页
	 */
	private void refreshFirstPage() {

		// Always asks for page 1 and leaves pageIndex alone, so a pull-down does not disturb where
		// pull-up paging continues.
		String url = AppConstants.SERVER_GET_TEMPLATE_PAGE_URL + 1 + "&pageSize="
				+ pageSize;
		templateRequester.get(url, new ResponseCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// The banner request is chained here, and its own onFinish ends the refresh
				// gesture, so the spinner stays until both requests are done.
				requestBanner();
			}

			@Override
			public void onSuccess(int code, final String result) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "refreshPage:" + result);
				}
				new Thread(new Runnable() {

					@Override
					public void run() {

						TemplateInfo info = JsonUtils.fromJson(result,
								TemplateInfo.class);
						if (info == null) {
							return;
						}
						if (info.getResult() == null) {
							return;
						}
						ArrayList<TemplateDTO> items = info.getResult()
								.getTemplateDTOs();

						// The same "0" check as in parseTemplates decides both whether the list is
						// rebuilt and which pull modes stay enabled.
						final boolean shouldRefresh = "0".equals(info
								.getResult().getHasNextPage());

						if (items != null) {
							if (items.size() > 0) {
								int index = 0;
								// 没有下一页时清空
								if (shouldRefresh) {
									templates.clear();
								}
								// 取得原有的size
								int origalSize = templates.size();
								ArrayList<DisplayTemplate> newAdded = null;
								// 如果新得到的数据大小大于老数据，就需要添加
								if (items.size() >= origalSize) {
									newAdded = new ArrayList<DisplayTemplate>();
								}
								for (Iterator<TemplateDTO> iterator = items
										.iterator(); iterator.hasNext();) {
									TemplateInfo.Result.TemplateDTO templateDTO = (TemplateInfo.Result.TemplateDTO) iterator
											.next();
									DisplayTemplate template = new DisplayTemplate();
									template.setTags(templateDTO.getTags());
									template.setId(templateDTO.getId());
									template.setDesc(templateDTO
											.getDescription());
									template.setPreViewUrl(templateDTO
											.getCover());
									template.setPrice(templateDTO.getPrice());
									template.setRenderTimes(templateDTO
											.getRender_times());
									template.setTilte(templateDTO.getTitle());
									template.setDuration(templateDTO
											.getDuration());
									if (shouldRefresh) {
										templates.add(template);
									} else {// 下拉刷新同比替换
										if (index < origalSize) {
											templates.remove(index);
											templates.add(index, template);
										} else if (newAdded != null) {
											newAdded.add(template);
										}
									}
									index++;
								}
								// 如果有新的实体需要添加
								if (newAdded != null && newAdded.size() > 0) {
									templates.addAll(origalSize, newAdded);
								}
							}
							// The adapter is notified whenever items is not null, even for an
							// empty page that changed nothing.
							handler.post(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});

						} // if items != null end
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (shouldRefresh) {
									refreshGridView
											.setMode(Mode.PULL_FROM_START);
								} else {
									refreshGridView.setMode(Mode.BOTH);
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void onFailure(int code, String data, Throwable error) {
				// Only failure code 600 has an effect: it clears the list and reports 0 to the
				// listener. Other failures leave the grid as it was.
				if (code == 600) {
					if (refreshListener != null) {
						refreshListener.onRefresh(0);
					}
					templates.clear();
					adapter.notifyDataSetChanged();
				}
			}

		});

	}

	/**
	 * 
	 * 加载后面几页
	 */
	private void loadNextPage() {
		String url = AppConstants.SERVER_GET_TEMPLATE_PAGE_URL + pageIndex
				+ "&pageSize=" + pageSize;
		if (AppConstants.DEBUG) {
			Log.d(TAG,
					"loadTemplate called URL :" + url + ",mPageIndex:"
							+ pageIndex);
		}

		templateRequester.get(url, new ResponseCallback() {

			@Override
			public void onStart() {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetTemplatePageURL onStart called ");
				}
			}

			@Override
			public void onFinish() {
				// Runs on success or failure: it hides the first-load indicator, fetches the
				// banner again and ends the pull-up gesture.
				loadingLayout.setVisibility(View.GONE);
				requestBanner();
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetTemplatePageURL onFinish called ");
				}
				refreshGridView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int code, String result) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetTemplatePageURL onSuccess called " + result);
				}
				// Parsing and the pageIndex increment happen on a worker thread, so pageIndex
				// changes after this callback returns.
				parseTemplates(result);
			}

			@Override
			public void onFailure(int code, String data, Throwable error) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetTemplatePageURL onFailure called ");
				}
				if (code == 600) {
					templates.clear();
					adapter.notifyDataSetChanged();
					if (refreshListener != null) {
						refreshListener.onRefresh(0);
					}
				}
			}

		});

	}

	/**
	 * 
	 * 请求banner图
	 */
	private void requestBanner() {
		Log.d(TAG, "banner url:" + AppConstants.SERVER_GET_BANNER_PAGE_URL);
		// Called after every page request finishes, so the banner is reloaded on each pull and
		// each page load.
		templateRequester.get(AppConstants.SERVER_GET_BANNER_PAGE_URL, new ResponseCallback() {

			@Override
			public void onStart() {
				Log.d(TAG, "GetBannerURL onStart called ");

			}

			@Override
			public void onFinish() {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetBannerURL onFinish called ");
				}
				// The loading layout is hidden and the refresh gesture is ended here as well,
				// because this is the last callback in the request chain.
				loadingLayout.setVisibility(View.GONE);
				refreshGridView.onRefreshComplete();

			}

			@Override
			public void onSuccess(int code, String result) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetBannerURL onSuccess called :" + result);
				}
				parseBanner(result);
			}

			@Override
			public void onFailure(int code, String data, Throwable error) {
				if (AppConstants.DEBUG) {
					Log.d(TAG, "GetBannerURL onFailure called :" + data + "code:"
							+ code);
				}
				// On code 600 the banner pages are removed and 0 is reported. Other failures keep
				// the last banner.
				if (code == 600) {
					if (refreshListener != null) {
						refreshListener.onRefresh(0);
					}
					slidingPlayView.removeAllViews();
				}
			}
		});
	}

	/**
	 * 从第一页重新加载
	 */
	public void reload() {
		// Does the same reset as onAttachedToWindow: it empties the grid, shows the animated
		// loading image and fetches page 1 through loadNextPage, which then increments pageIndex
		// to 2.
		pageIndex = 1;
		templates.clear();
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.VISIBLE);
		Glide.with(NetworkUtils.getAppContext())
				.load(Integer.valueOf(R.mipmap.home_loading))
				.into(loadImage);
		loadNextPage();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (AppConstants.DEBUG) {
			Log.d("BigMakerView", "onAttachedToWindow called");
		}
		// Each attach starts from an empty list and page 1, so a view that is detached and
		// attached again reloads everything instead of keeping old pages.
		pageIndex = 1;
		templates.clear();
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.VISIBLE);
		Glide.with(NetworkUtils.getAppContext())
				.load(Integer.valueOf(R.mipmap.home_loading))
				.into(loadImage);
		loadNextPage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (AppConstants.DEBUG) {
			Log.d("BigMakerView", "onDetachedFromWindow called");
		}
		// Only the page counter is reset; the list and any requests still running are left as they
		// are.
		pageIndex = 1;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onFinishInflate");
		}
		// Wiring here rather than in the constructor guarantees the child views exist and the
		// adapter is set before onAttachedToWindow runs.
		initViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The fragment is stored as a RefreshCallback and gets refresh and failure codes from the pull
	 * handlers and failed requests.
	 */
	public void setRefreshListener(HomeFragment homeFragment) {
		this.refreshListener = homeFragment;
	}

}
