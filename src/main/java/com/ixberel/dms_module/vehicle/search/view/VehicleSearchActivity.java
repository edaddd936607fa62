/*
 * Runs a frame-number search that shows its results in a paged list. Each search reads the
 * validator id from the user cache and the trimmed keyword, then goes through the presenter, and
 * the reply arrives in onSearchSuccess or onSearchFailed. pageIndex, isLoadingMore and isReloading
 * are shared between the listeners and those callbacks. They decide whether a reply replaces the
 * list or appends to it, whether the error page appears, and whether a failed load more rolls the
 * page back. Load more is turned off once the shown pages cover the total.
 */
package com.ixberel.dms_module.vehicle.search.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonSearchTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.ResourceIds.IdRes;
import com.ixberel.dms_module.ResourceIds.LayoutRes;
import com.ixberel.dms_module.ResourceIds.StringRes;
import com.ixberel.dms_module.bean.result.VehicleSearchResult;
import com.ixberel.dms_module.vehicle.search.model.adapter.VehicleSearchAdapter;
import com.ixberel.dms_module.vehicle.search.model.bean.VehicleSearchBean;
import com.ixberel.dms_module.vehicle.search.presenter.VehicleSearchPresenter;
import com.umeng.analytics.MobclickAgent;

public class VehicleSearchActivity extends BaseActivity implements PullToRefreshView.OnFooterLoadListener,VehicleSearchView{
    /**
     * pageSize sets both the request size and the end-of-results check in onSearchSuccess, so
     * changing it affects both.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    private boolean isReloading = false;
    private boolean isLoadingMore = false;
    private Long validatorId;
    private String keyword;
    private CommonSearchTitleBarLayout searchTitleBar;
    private TextView footerView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private ErrorPage errorPage;
    private VehicleSearchAdapter adapter;

    private VehicleSearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_vehicle_search);
        presenter = new VehicleSearchPresenter(this, this);
        presenter.start();
    }

    @Override
    public void initViews() {
        // Finds the views and turns off pull to refresh, so only footer loading remains. It also
        // attaches the adapter. This must run before bindListeners, which uses searchTitleBar and
        // errorPage.
        searchTitleBar = (CommonSearchTitleBarLayout) findViewById(IdRes.title_bar);
        footerView = EmptyViewFactory.createEmptyView(VehicleSearchActivity.this);
        listView = (ListView) findViewById(IdRes.listView);
        errorPage = (ErrorPage) findViewById(IdRes.error_view);
        refreshView = (PullToRefreshView) findViewById(IdRes.ptrefreshviewId);
        refreshView.setFooterViewHide(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setOnFooterLoadListener(this);

        adapter = new VehicleSearchAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void bindListeners() {
        searchTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A new search from the button starts from page 1, as the key listener does.
        searchTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(), "DMS_VEHICLE_SEARCH");
                pageIndex = 1;
                performSearch();
            }
        });
        searchTitleBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // No key code or action is checked, so every key event delivered here starts a
                // search from page 1. Returning false leaves the event unconsumed.
                MobclickAgent.onEvent(getApplicationContext(), "DMS_VEHICLE_SEARCH");
                pageIndex = 1;
                performSearch();
                return false;
            }
        });

        try {
            // Limits typing to the characters in the dms_input_number string resource, and the
            // reported input type uses the password text variation. The length filter then caps
            // entry at 12 characters. An exception here only skips this input setup.
            searchTitleBar.getSearchEditText().setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return getResources().getString(StringRes.dms_input_number).toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
            searchTitleBar.getSearchEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
    }

    private void performSearch() {

        validatorId = UserCache.getLong(VehicleSearchActivity.this, "validatorId");
        keyword = searchTitleBar.getEditContent().trim();

        // An empty trimmed keyword sends no request and only shows a toast asking for a frame
        // number; a load more is undone and its footer closed.
        if (!StringUtils.isEmpty(keyword)) {
            presenter.searchVehicles(validatorId, pageIndex, pageSize, keyword);
        }else {
            ToastUtils.show(this, "请输入车架号");
            if (isLoadingMore) {
                isLoadingMore = false;
                pageIndex--;
                refreshView.onFooterLoadFinish();
            }
        }
    }

    @Override
    public void enableLoadMore(){
        refreshView.setLoadMoreEnable(true);
        // ListView wraps its adapter in a HeaderViewListAdapter once a footer has been added, so
        // this check removes the end-of-list footer before more pages may load.
        if (footerView != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void onSearchSuccess(VehicleSearchResult result) {
        errorPage.hide();
        refreshView.onHeaderRefreshFinish();
        refreshView.onFooterLoadFinish();
        if (result != null){
            VehicleSearchBean re = result.re;
        if (re != null) {
            // Page 1 or a reload replaces the rows; later pages append to them.
            if (pageIndex == 1 || isReloading) {
                adapter.clear();
                adapter.addItems(re.list);
            } else {
                adapter.addItems(re.list);
            }
            // The no-data page shows only when this page and the whole list are empty and the
            // reply was not a load more.
            if (re.list.size() <= 0 && adapter.getItems().size() < 1 && !isLoadingMore) {
                errorPage.showNoData();
            }
            if (isLoadingMore) {
                isLoadingMore = false;
            }

            // A missing or zero total stops here, leaving load more as enableLoadMore set it.
            if (IntegerUtils.unboxOrZero(re.total) <= 0) return;

            try {
                // With pageSize 10, a total of 8 fits on one page, so load more turns off with no
                // footer. A total of 25 ends at page 3, since 3*10=30>=25, which adds the footer
                // and turns load more off.
                if (IntegerUtils.unboxOrZero(re.total) <= pageSize) {
                    refreshView.setLoadMoreEnable(false);
                } else {
                    if (pageIndex * pageSize >= IntegerUtils.unboxOrZero(re.total)) {
                        listView.addFooterView(footerView, null, false);
                        refreshView.setLoadMoreEnable(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if (!isLoadingMore && !isReloading) errorPage.showLoadError();
            ToastUtils.show(this, result.msg);
        }
        }else{
            if (!isLoadingMore && !isReloading) errorPage.showLoadError();
        }
        if (isLoadingMore) {
            // A load more with no page in its reply asks for the same page next time.
            isLoadingMore = false;
            pageIndex--;
        }
        if (isReloading) isReloading = false;
    }

    @Override
    public void onSearchFailed(Throwable throwable) {
        // A failed new search clears the list and shows the error page; a failed load more keeps
        // the rows already shown.
        if (!isLoadingMore) {
            errorPage.showLoadError();
            if (listView != null) {
                listView.removeAllViewsInLayout();
                if (adapter != null) adapter.clear();
            }
        }
        if (isReloading) {
            isReloading = false;
        }
        enableLoadMore();
        if (isLoadingMore) {
            // Undoes the increment from onFooterLoad, so the next load more asks for the same page
            // again.
            pageIndex--;
            isLoadingMore = false;
        }
        refreshView.onHeaderRefreshFinish();
        refreshView.onFooterLoadFinish();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isReloading = false;
        isLoadingMore = true;
        // The page is advanced before the request is sent; onSearchFailed steps it back if this
        // load fails.
        pageIndex++;
        performSearch();
    }
}
