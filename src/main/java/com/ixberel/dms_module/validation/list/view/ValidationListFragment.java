/*
 * Shows one tab of the validator's reports, valid or invalid according to listType, with
 * pull-to-refresh and paged load-more. onCreate reads listType and validatorId, then onCreateView
 * inflates the layout, and setupViews wires the listeners and issues the first refresh. Every load
 * goes through loadData, which sends the current page of ten rows. Its handleResult replaces the
 * list on page one, appends to it on later pages, and disables load-more once the adapter holds
 * total rows. The loading flag keeps one request in flight, and refresh, which
 * ValidationListActivity also calls, resets paging and the footer first.
 */
package com.ixberel.dms_module.validation.list.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseFragment;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.validation.list.http.ValidationListCall;
import com.ixberel.dms_module.validation.list.http.ValidationListItem;
import com.ixberel.dms_module.validation.list.http.ValidationListRequest;
import com.ixberel.dms_module.validation.list.http.ValidationListResult;

import java.util.List;

public class ValidationListFragment extends BaseFragment 
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

	private PullToRefreshView refreshView;
	
	private ListView listView;
	
	private TextView footerView;
	
	private ErrorPage errorPage;
	
	private ValidationListAdapter adapter;

	private long validatorId;

	/**
	 * 1 for the valid tab and 0 for the invalid one; sent unchanged as isValid.
	 */
	private int listType;

	/**
	 * One-based page of the next request; onFooterLoad raises it, while refresh and header refresh
	 * set it back to 1.
	 */
	private int page = 1;
	
	/**
	 * Guards loadData so that only one request is outstanding; every response to the current page
	 * or error clears it, and refresh forces it off.
	 */
	private boolean loading = false;
	
	public static ValidationListFragment newInstance(int listType) {
		Bundle bundle = new Bundle();
		// Read back in onCreate, where a missing argument gives listType 0.
		bundle.putInt("validation_fragment_type", listType);
		ValidationListFragment fragment = new ValidationListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			listType = getArguments().getInt("validation_fragment_type", 0);
		}
		Long validatorId = UserCache.getLong(getActivity(), "validatorId");
		// A missing cached id becomes 0 instead of failing on unboxing.
		this.validatorId = validatorId == null ? 0 : validatorId;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), ResourceIds.LayoutRes.fragment_validation_list, null);
		refreshView = (PullToRefreshView) view.findViewById(ResourceIds.IdRes.refresh_view);
		listView = (ListView) view.findViewById(ResourceIds.IdRes.list_view);
		// End-of-list footer, created for each view and added only after the last page of a list
		// with several pages.
		footerView = EmptyViewFactory.createEmptyView(getActivity());
		errorPage = (ErrorPage) view.findViewById(ResourceIds.IdRes.error_view);
		setupViews();
		return view;
	}

	private void setupViews() {
		refreshView.setPullRefreshEnable(true);
		refreshView.setLoadMoreEnable(true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		adapter = new ValidationListAdapter(getActivity());
		listView.setAdapter(adapter);
		errorPage.setReloadOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// The first load starts as soon as the views exist, with no user action needed.
		refresh();
	}

	private void loadData() {
		if (!loading) {
			loading = true;
			ValidationListRequest request = new ValidationListRequest();
			request.validatorId = validatorId;
			request.isValid = listType;
			request.page = page;
			request.size = 10;
			ValidationListCall call = new ValidationListCall(getBaseActivity(), request);
			new RequestExecutor().executeRequest(call, new HttpSubscriber() {
				@Override public void onNext(Object obj) {
					handleResult((ValidationListResult) obj);
				}

				@Override
				public void onError(Throwable e) {
					loading = false;
					showError();
					super.onError(e);
				}

				public void handleResult(ValidationListResult result) {
					// A reply to a page that refresh has since reset is dropped.
					if (request.page != page) {
						return;
					}
					// Cleared before any branch, so the early return below still allows the next
					// load.
					loading = false;
					if (result == null) {
						showError();
					} else if (ResultChecker.checkResult(getActivity(), result)) {
						if (result.re == null) {
							showEmpty();
							return;
						}
						List<ValidationListItem> list = result.re.list;
						if (list == null || list.isEmpty()) {
							showEmpty();
						} else {
							// Page 1 replaces the rows and ends the pull-down animation; later
							// pages append rows and end the footer animation.
							if (page == 1) {
								adapter.setItems(list);
								refreshView.onHeaderRefreshFinish();
							} else {
								adapter.appendItems(list);
								refreshView.onFooterLoadFinish();
							}
							// everything loaded: show the end footer and stop loading more
							if (adapter.getCount() >= result.re.total) {
								if (page > 1) {
									listView.addFooterView(footerView, null, false);
								}
								refreshView.setLoadMoreEnable(false);
							}
						}
					} else {
						showError();
					}
				}
			});
		}
	}

	/**
	 * The empty and error states clear every row and end both animations, whichever gesture
	 * started the load.
	 */
	private void showEmpty() {
		adapter.clear();
		errorPage.showNoData();
		refreshView.onHeaderRefreshFinish();
		refreshView.onFooterLoadFinish();
	}

	private void showError() {
		adapter.clear();
		errorPage.showLoadError();
		refreshView.onHeaderRefreshFinish();
		refreshView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts over from the first page with load-more on and the end footer removed, so a
		// refreshed list can page again.
		page = 1;
		refreshView.setLoadMoreEnable(true);
		if (footerView != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
			listView.removeFooterView(footerView);
		}
		errorPage.hide();
		loadData();
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		// While a load is running nothing is asked for; otherwise requests the next page for the
		// same listType, with the error page hidden so the new rows can show.
		if (loading) {
			refreshView.onFooterLoadFinish();
			return;
		}
		page++;
		errorPage.hide();
		loadData();
	}

	/**
	 * Puts paging back to page one and ends any running animation; does nothing before
	 * onCreateView has set refreshView.
	 */
	private void resetList() {
		if (refreshView != null) {
			page = 1;
			refreshView.setLoadMoreEnable(true);
			if (footerView != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
				listView.removeFooterView(footerView);
			}
			refreshView.onFooterLoadFinish();
			refreshView.onHeaderRefreshFinish();
		}
	}

	/**
	 * Entry point for the reload button, setupViews and ValidationListActivity.onNewIntent.
	 * Clearing loading lets this request go out even if another one is still pending.
	 */
	public void refresh() {
		resetList();
		errorPage.hide();
		loading = false;
		page = 1;
		loadData();
	}

}
