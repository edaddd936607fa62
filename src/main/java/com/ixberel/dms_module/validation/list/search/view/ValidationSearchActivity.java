/*
 * Lets the user look up their validation reports by frame number, one page at a time. A search
 * starts from the search button or the title bar's key listener through submitSearch, which resets
 * paging and calls search. search stores the frame number, sends a ValidationSearchCall for ten
 * rows per page and passes the response to handleResult, which fills or extends the shared
 * ValidationListAdapter. Load-more at the list footer raises page and searches again with the
 * stored frameNo, and the error page's reload starts over from page one. The searching flag allows
 * only one request at a time.
 */
package com.ixberel.dms_module.validation.list.search.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonSearchTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.validation.list.http.ValidationListItem;
import com.ixberel.dms_module.validation.list.http.ValidationListResult;
import com.ixberel.dms_module.validation.list.http.ValidationSearchCall;
import com.ixberel.dms_module.validation.list.http.ValidationSearchRequest;
import com.ixberel.dms_module.validation.list.view.ValidationListAdapter;

import java.util.List;

public class ValidationSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterLoadListener {

	private CommonSearchTitleBarLayout titleBar;

	private PullToRefreshView refreshView;

	private ListView listView;
	
	private TextView footerView;
	
	private ErrorPage errorPage;
	
	private ValidationListAdapter adapter;
	
	/**
	 * Read once in onCreate from UserCache; it may be null, and in that case search sends 0.
	 */
	private Long validatorId;

	/**
	 * One-based page of the next request; it goes back to 1 for a new search and onFooterLoad
	 * raises it.
	 */
	private int page = 1;
	
	/**
	 * True while a request is outstanding; search ignores every call until handleResult or onError
	 * clears it.
	 */
	private boolean searching = false;
	
	/**
	 * Frame number of the last search, reused by load-more and reload so that paging stays on the
	 * same query.
	 */
	private String frameNo;

	@Override
	protected void onCreate(@Nullable Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(ResourceIds.LayoutRes.activity_validation_search);
		
		titleBar = (CommonSearchTitleBarLayout) findViewById(ResourceIds.IdRes.search_view);
		titleBar.getSearchEditText().setHint(ResourceIds.StringRes.frame_no_input_hint);
		refreshView = (PullToRefreshView) findViewById(ResourceIds.IdRes.pull_to_refresh);
		listView = (ListView) findViewById(ResourceIds.IdRes.list_view);
		errorPage = (ErrorPage) findViewById(ResourceIds.IdRes.error_view);
		validatorId = UserCache.getLong(getApplicationContext(), "validatorId");
		// Footer shown under the list once every page has loaded; it is created here so it exists
		// before any result arrives.
		footerView = EmptyViewFactory.createEmptyView(ValidationSearchActivity.this);
		setupViews();
	}

	/**
	 * Wires the title bar, refresh view, adapter and error page. It must run after onCreate has
	 * found the views, because it dereferences all of them.
	 */
	private void setupViews() {
		titleBar.setRightOnClickListener(this);
		titleBar.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				submitSearch();
				return false;
			}
		});
		// Pull-down refresh is off and only footer load-more is enabled, starting enabled for the
		// first search.
		refreshView.setPullRefreshEnable(false);
		refreshView.setLoadMoreEnable(true);
		refreshView.setOnFooterLoadListener(this);
		adapter = new ValidationListAdapter(this);
		errorPage.setReloadOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Reload does nothing until a search has stored frameNo; after that it restarts
				// that query from page one with an emptied list.
				if (!TextUtils.isEmpty(frameNo)) {
					errorPage.hide();
					page = 1;
					if (adapter != null) {
						adapter.clear();
					}
					search(frameNo);
				}
			}
		});
		listView.setAdapter(adapter);
		errorPage.hide();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.IdRes.search_btn) {
			submitSearch();
		}
	}

	private void submitSearch() {
		// Reads the typed text; an empty box only shows a toast and leaves the current results and
		// paging untouched.
		String frameNo = titleBar.getEditContent();
		if (TextUtils.isEmpty(frameNo)) {
			ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.frame_no_empty_alert));
		} else {
			// resetSearch must run first so the request goes out as page 1, with load-more enabled
			// again and any end footer removed.
			resetSearch();
			search(frameNo);
		}
	}

	private void search(String frameNo) {
		if (!searching) {
			searching = true;
			ValidationSearchRequest request = new ValidationSearchRequest();
			// Unboxing a null validatorId would throw, so 0 is sent instead.
			request.validatorId = validatorId == null ? 0 : validatorId;
			// Stored before the call, so onFooterLoad and reload repeat this query even if the
			// request fails.
			this.frameNo = frameNo;
			request.frameNo = frameNo;
			request.page = page;
			request.size = 10;
			ValidationSearchCall call = new ValidationSearchCall(this, request);
			new RequestExecutor().executeRequest(call, new HttpSubscriber() {
				@Override public void onNext(Object obj) {
					handleResult((ValidationListResult) obj);
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					showError();
					searching = false;
				}

				public void handleResult(ValidationListResult result) {
					// Cleared first so that every exit path, including the early return on a
					// missing re, allows the next search.
					searching = false;
					if (result == null) {
						showError();
						refreshView.onFooterLoadFinish();
					} else if (ResultChecker.checkResult(getApplicationContext(), result)) {
						// A checked result with no re payload is handled the same as an empty
						// list.
						if (result.re == null) {
							showEmpty();
							return;
						}
						errorPage.hide();
						List<ValidationListItem> list = result.re.list;
						if (list == null || list.isEmpty()) {
							showEmpty();
						} else {
							// Page 1 replaces any earlier rows; later pages append to them and end
							// the footer loading state.
							if (page == 1) {
								adapter.setItems(list);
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
						// ResultChecker.checkResult rejected the response, so the list is cleared
						// and the load-error page is shown.
						showError();
					}
				}
			});
		}
	}

	/**
	 * The empty and error states both drop every row, earlier pages included, and stop the footer
	 * spinner.
	 */
	private void showEmpty() {
		adapter.clear();
		errorPage.showNoData();
		refreshView.onFooterLoadFinish();
	}

	private void showError() {
		adapter.clear();
		errorPage.showLoadError();
		refreshView.onFooterLoadFinish();
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		// Load-more is ignored while a search is running and until a search has stored a frame
		// number; after that it requests the next page of the same query.
		if (searching) {
			refreshView.onFooterLoadFinish();
		} else if (!TextUtils.isEmpty(frameNo)) {
			errorPage.hide();
			page++;
			search(frameNo);
		}
	}
	
	/**
	 * Returns paging to its first-page state; does nothing while refreshView is not set.
	 */
	private void resetSearch() {
		if (refreshView != null) {
			page = 1;
			refreshView.setLoadMoreEnable(true);
			// The list only holds a HeaderViewListAdapter once a header or footer is wrapped
			// around its adapter, as after the end footer is added, so the footer is only removed
			// when it may be present.
			if (footerView != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
				listView.removeFooterView(footerView);
			}
			refreshView.onFooterLoadFinish();
			refreshView.onHeaderRefreshFinish();
		}
	}

}
