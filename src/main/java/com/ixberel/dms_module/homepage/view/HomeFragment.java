/*
 * Home tab showing a banner carousel, a grid of college items and a short news list; tapping an
 * entry opens SecondaryWebsiteActivity with its URL in the "m_second_website" extra. Views are
 * bound in onCreateView and adapters attached in onActivityCreated. The banner is fetched there,
 * and the grid and news are fetched on every onResume. The error page's retry, refresh and reload
 * fetch again. Each response, sent through RequestExecutor, toggles section visibility, the
 * default banner image and the error page. The host activity must implement RedDotListener, which
 * gets the unread flag from each grid/news response.
 */
package com.ixberel.dms_module.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixberel.base_module.baseactivity.BaseFragment;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.NoScrollGrideView;
import com.ixberel.base_module.widget.NoScrollListView;
import com.ixberel.base_module.widget.slideshow.Banner;
import com.ixberel.base_module.widget.slideshow.listener.OnBannerClickListener;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.homepage.adapter.CollegeAdapter;
import com.ixberel.dms_module.homepage.adapter.NewsAdapter;
import com.ixberel.dms_module.homepage.http.banner.BannerListBean;
import com.ixberel.dms_module.homepage.http.banner.BannerListTask;
import com.ixberel.dms_module.homepage.http.banner.BannerRequest;
import com.ixberel.dms_module.homepage.http.banner.BannerResult;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationBean;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationRequest;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationResult;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationTask;
import com.ixberel.dms_module.imgloader.BannerGlideImgLoader;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private ScrollView scrollView;
	private Banner banner;
	// 网格列表控件，用于展示网格
	private NoScrollGrideView gridView;
	// 分割网格列表和新闻列表的横线控件
	private View gridViewBottomLine;
	// 新闻列表控件，用于展示新闻
	private NoScrollListView listView;

	private ImageView defaultBannerImg;
	private ErrorPage errorPage;
	// 更多板块控件
	private LinearLayout moreLayout;
	// 新闻板块控件
	private LinearLayout newsLayout;
	// 哈佛精选板块控件
	private LinearLayout collegeLayout;
	// 哈佛精选适配器
	private CollegeAdapter collegeAdapter;
	// 新闻适配器
	private NewsAdapter newsAdapter;
	// Banner列表请求返回的数据
	private List<BannerListBean> bannerList;
	//首页红点监听器
	private RedDotListener redDotListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes are not applied
		// against a container.
		View view = inflater.inflate(R.layout.fragment_home, null);

		// 绑定view
		initViews(view);
		// 设置监听器
		setListeners();
		return view;
	}

	/**
	 * Adapters are created here, after onCreateView has bound gridView and listView, and the click
	 * listeners read these adapter fields only when an item is tapped.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化哈佛精选数据
		collegeAdapter = new CollegeAdapter(getActivity());
		gridView.setAdapter(collegeAdapter);
		// 初始化新闻
		newsAdapter = new NewsAdapter(getActivity());
		listView.setAdapter(newsAdapter);

		// 加载banner
		loadBanners();
	}

	/**
	 * Refetching on every resume refreshes the lists and the red dot after returning from a detail
	 * page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 加载哈佛精选和新闻
		loadCollegeAndInformation();
	}

	/**
	 * Fails at attach time if the host lacks RedDotListener, so redDotListener is set whenever
	 * attach succeeds.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof RedDotListener){
			redDotListener = (RedDotListener) context;
		}else {
			throw new RuntimeException(context.toString()
					+ "must implement IShowRedDot");
		}
	}

	/**
	 * 初始化控件
	 *
	 * @param view 需要被绑定的控件
	 */
	private void initViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		banner = (Banner) view.findViewById(R.id.banner);
		gridView = (NoScrollGrideView) view.findViewById(R.id.grid_view);
		gridViewBottomLine = view.findViewById(R.id.grid_view_buttom_line);
		listView = (NoScrollListView) view.findViewById(R.id.list_view);
		defaultBannerImg = (ImageView) view.findViewById(R.id.default_banner_img);
		errorPage = (ErrorPage) view.findViewById(R.id.error_view);
		moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
		newsLayout = (LinearLayout) view.findViewById(R.id.news_layout);
		collegeLayout = (LinearLayout) view.findViewById(R.id.college_layout);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getActivity(), "DMS_SZ_HARVARD_COLLEGE_ITEM");
				
				String url = "";

				// If the adapter returns null, url stays "" and the activity is still opened with
				// an empty URL.
				CollegeAndInformationBean.MStationHomeConfModel model =
						(CollegeAndInformationBean.MStationHomeConfModel) collegeAdapter.getItem(position);
				if (model != null) {
					url = model.jumpUrl;
				}
				Intent intent = new Intent(getActivity(), SecondaryWebsiteActivity.class);
				intent.putExtra("m_second_website", url);

				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getActivity(), "DMS_SZ_INFORMATION_ITEM");
				
				String url = "";

				CollegeAndInformationBean.ContentPublishDTO model =
						(CollegeAndInformationBean.ContentPublishDTO) newsAdapter.getItem(position);
				// A null model still opens the page with ""; a model with an empty url shows a
				// toast and does not navigate.
				if (model != null) {
					if (StringUtils.isEmpty(model.url)) {
						ToastUtils.show(getActivity(), R.string.sz_information_is_empty);
						return;
					}
					url = model.url;
				}
				Intent intent = new Intent(getActivity(), SecondaryWebsiteActivity.class);
				intent.putExtra("m_second_website", url);
				startActivity(intent);
			}
		});

		banner.setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void onBannerClick(int position) {
				MobclickAgent.onEvent(getActivity(), "DMS_HOME_BANNER");
				
				// 点击列表，系统没有数据就不让点击
				if (bannerList != null
						&& bannerList.size() > 0
						&& bannerList.size() > position) {
					BannerListBean bean = bannerList.get(position);

					String url = "";
					// A null bean opens the page with "", while an empty link ignores the tap.
					if (bean != null){
						if (StringUtils.isEmpty(bean.link)) {
							return;
						}
						url = bean.link;
					}
					Intent intent = new Intent(getActivity(), SecondaryWebsiteActivity.class);
					intent.putExtra("m_second_website", url);
					startActivity(intent);
				}
			}
		});

		errorPage.setReloadOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPage.hide();
				// 重新加载Banner
				if (banner.getBannerContentLength() <= 0) {
					loadBanners();
				}
				// 重新加载哈佛精选和新闻
				loadCollegeAndInformation();
			}
		});

		moreLayout.setOnClickListener(this);
	}

	/**
	 * 加载Banner数据
	 */
	private void loadBanners() {
		// Fixed first-page request. The response arrives in onNext as an Object and is cast to
		// BannerResult.
		BannerRequest request = new BannerRequest();
		request.client = "604";
		request.page = "1";

		BannerListTask bannerTask = new BannerListTask(getBaseActivity(), request);

		RequestExecutor executor = new RequestExecutor();
		executor.executeRequest(bannerTask, new HttpSubscriber() {
			@Override
			public void onNext(Object o) {
				handleBannerResult((BannerResult) o);
			}

			public void handleBannerResult(BannerResult result) {
				// Every failed branch below falls back to the static default banner, so either the
				// carousel or the default image is visible.
				if (ResultChecker.checkResult(getActivity(), result)) {
					defaultBannerImg.setVisibility(View.GONE);
					banner.setVisibility(View.VISIBLE);

					if (result.re != null && !result.re.isEmpty()) {
						if (result.re.containsKey("JXSSY1")) {
							// bannerList is replaced only when the key is present. It is read
							// later by the banner click listener, so it must keep the same order
							// as the images.
							bannerList = result.re.get("JXSSY1");
							if (bannerList != null && bannerList.size() > 0) {
								// 图片链接集合
								List<String> imgUrlList = new ArrayList<>();
								for (BannerListBean bean : bannerList) {
									imgUrlList.add(bean.imgUrl);
								}

								// 图片最多支持五张，超出部分不显示
								List<String> resultList = imgUrlList.size() > 5 ? imgUrlList.subList(0, 5) : imgUrlList;
								banner.setImages(resultList)
										.setImageLoader(new BannerGlideImgLoader())
										.start();
							} else {
								showDefaultBanner();
							}
						} else {
							showDefaultBanner();
						}
					} else {
						showDefaultBanner();
					}
				} else {
					showDefaultBanner();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// Network or parse errors also show the default banner rather than the error page.
				showDefaultBanner();
			}
		});
	}

	/**
	 * 加载默认的Banner图片
	 */
	private void showDefaultBanner() {
		defaultBannerImg.setImageResource(R.drawable.default_banner);
		defaultBannerImg.setVisibility(View.VISIBLE);
		banner.setVisibility(View.GONE);
	}

	/**
	 * 加载哈佛精选和新闻数据
	 */
	private void loadCollegeAndInformation() {
		// Requests page 1 with 4 entries. The user fields come from UserCache under fixed keys.
		CollegeAndInformationRequest request = new CollegeAndInformationRequest();
		request.codeNo = "91173";
		request.pageNo = 1;
		request.pageSize = 4;
		request.type = UserCache.getInt(getActivity(), "openBuiness");
		request.uCreateDate = UserCache.getLong(getActivity(), "uCreateDate");
		request.uid = UserCache.getLong(getActivity(), "userId");

		CollegeAndInformationTask collegeTask = new CollegeAndInformationTask(getBaseActivity(), request);

		RequestExecutor executor = new RequestExecutor();
		executor.executeRequest(collegeTask, new HttpSubscriber() {
			@Override
			public void onNext(Object o) {
				handleCollegeResult((CollegeAndInformationResult) o);
			}

			public void handleCollegeResult(CollegeAndInformationResult result) {
				// A failed check, a null re or an error all hide the whole scroll view and show
				// the error page, whose retry reruns this load.
				if (ResultChecker.checkResult(getActivity(), result)) {
					scrollView.setVisibility(View.VISIBLE);
					errorPage.hide();

					if (result.re != null) {
						// 添加哈佛精选
						if (result.re.msConfModelList != null && result.re.msConfModelList.size() > 0) {
							// Sorts in place by the model's own natural ordering, so the grid
							// order depends on its compareTo.
							Collections.sort(result.re.msConfModelList);
							if (redDotListener != null){
								redDotListener.onRedDotChanged(result.re.isUnRead);
							}
							// Only the third grid item (index 2) carries the unread mark. With two
							// or fewer items nothing is marked, though the listener above still
							// got the flag.
							if (result.re.msConfModelList.size() > 2) result.re.msConfModelList.get(2).isUnRead = result.re.isUnRead;

							collegeLayout.setVisibility(View.VISIBLE);
							// Clearing first keeps repeated loads from onResume from appending
							// duplicates.
							collegeAdapter.clear();
							collegeAdapter.addItems(result.re.msConfModelList);
						} else {
							collegeLayout.setVisibility(View.GONE);
						}

						// 添加新闻
						if (result.re.newsList != null && result.re.newsList.size() > 0) {
							// The divider under the grid is shown only when the news section is
							// hidden.
							gridViewBottomLine.setVisibility(View.GONE);
							newsLayout.setVisibility(View.VISIBLE);
							newsAdapter.clear();
							newsAdapter.addItems(result.re.newsList);
						} else {
							newsLayout.setVisibility(View.GONE);
							gridViewBottomLine.setVisibility(View.VISIBLE);
						}
					} else {
						errorPage.showLoadError();
						scrollView.setVisibility(View.GONE);
					}
				} else {
					errorPage.showLoadError();
					scrollView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				errorPage.showLoadError();
				scrollView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Only moreLayout is registered with this listener. It opens the info list URL from ApiUrls.
	 */
	@Override
	public void onClick(View v) {
		// 更多板块点击事件
		if (v.getId() == R.id.more_layout) {
			MobclickAgent.onEvent(getActivity(), "DMS_SZ_INFORMATION_MORE");
			Intent intent = new Intent(getActivity(), SecondaryWebsiteActivity.class);
			intent.putExtra("m_second_website", ApiUrls.getInfoListUrl());
			startActivity(intent);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh(){
		// Reloads both parts unconditionally, unlike the error-page retry, which skips a banner
		// that already has content.
		loadBanners();
		loadCollegeAndInformation();
	}

	/**
	 * 重新加载资讯数据
	 */
	public void reload(){
		// Leaves the banner as is and refetches only the grid and news.
		loadCollegeAndInformation();
	}

	/**
	 * 首页红点监听器
	 */
	public interface RedDotListener{
		/**
		 * 红点变化回调
		 * @param visible 是否有未读内容
		 */
		void onRedDotChanged(boolean visible);
	}
}
