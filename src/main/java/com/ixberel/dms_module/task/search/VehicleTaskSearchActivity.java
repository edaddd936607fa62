/*
 * Search screen that finds the user's tasks by frame number and pages through the matches. A
 * search tap, the Enter key in the title bar, the error page's reload or a header pull each reset
 * paging and fetch page 1; a footer pull appends the next page. All fetches go
 * through loadPage, whose callback fills the adapter, shows the no-data or error page and decides
 * when paging ends.
 */
package com.ixberel.dms_module.task.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonSearchTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task.VehiclelTaskDetailsActivity;
import com.ixberel.dms_module.task.adapter.TaskVehicleListAdapter;
import com.ixberel.dms_module.task.http.TaskVehicleListBean;
import com.ixberel.dms_module.task.http.call.TaskVehicleSearchCall;
import com.ixberel.dms_module.task.http.request.TaskVehicleListRequest;
import com.ixberel.dms_module.task.http.result.TaskVehicleListResult;

import java.util.List;

public class VehicleTaskSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener {

    private ListView taskListView;
    private TextView footerView;
    private CommonSearchTitleBarLayout searchTitleBar;
    private TaskVehicleListAdapter adapter;
    private PullToRefreshView refreshView;
    private ErrorPage errorPage;

    /**
     * Set by onHeaderRefresh (the page-1 reload) and cleared when its response or error arrives;
     * while true it also blocks a second header reload.
     */
    private boolean refreshing = false;
    /**
     * Set by onFooterLoad (the next page); while true, an empty page keeps the current rows and
     * hides the no-data page, and errors leave the list untouched.
     */
    private boolean loadingMore = false;


    /**
     * Last requested page, counted from 1; every new search resets it before calling loadPage.
     */
    private Integer pageNumber = 1;
    private Integer pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_task_search);

        initViews();
        initListeners();
    }

    private void initViews() {
        taskListView = (ListView) findViewById(R.id.task_search_list);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setFooterViewHide(true);
        // Reused as the end-of-list footer that loadPage adds once the last page has arrived.
        footerView = EmptyViewFactory.createEmptyView(this);

        searchTitleBar = (CommonSearchTitleBarLayout) findViewById(R.id.task_search_view);
        errorPage = (ErrorPage) findViewById(R.id.error_view);

        adapter = new TaskVehicleListAdapter(this);

        taskListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn) {
            errorPage.hide();
            resetSearchState();

            // The page is reset after resetSearchState re-enables load-more and drops the end
            // footer, so a new keyword starts from a clean paging state.
            pageNumber = 1;
            loadPage(pageNumber, true);
        }
    }

    private void initListeners() {
        searchTitleBar.setRightOnClickListener(this);
        searchTitleBar.setOnKeyListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                errorPage.hide();
                resetSearchState();

                pageNumber = 1;
                loadPage(pageNumber, true);
            }
        });

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VehicleTaskSearchActivity.this, VehiclelTaskDetailsActivity.class);
                // The row's id is passed as the task key; the end footer is added as
                // non-selectable, so positions here stay within the adapter's data.
                intent.putExtra("taskId_Key", adapter.getItems().get(position).id);
                startActivity(intent);
            }
        });
    }


    private void resetSearchState() {
        if (refreshView != null) {
            refreshView.setLoadMoreEnable(true);
        }
        // ListView wraps its adapter in a HeaderViewListAdapter once footer views are present, so
        // this check skips removal when no footer was ever added.
        if (footerView != null && taskListView.getAdapter() instanceof HeaderViewListAdapter) {
            taskListView.removeFooterView(footerView);
        }
    }

    private void loadPage(final int page, boolean showLoading) {

        // An empty or whitespace-only keyword only shows a toast and ends a pull (a footer pull's page
        // goes back); no request is sent.
        String keyword = searchTitleBar.getEditContent().trim();

        if (StringUtils.isEmpty(keyword)){
            ToastUtils.show(this, getString(R.string.please_input_number));
            refreshView.onHeaderRefreshFinish();
            refreshView.onFooterLoadFinish();
            if (loadingMore) {
                pageNumber--;
            }
            loadingMore = false;
            refreshing = false;
        }else{
            TaskVehicleListRequest request = new TaskVehicleListRequest();
            request.page = page;
            request.size = pageSize;
            request.validatorId = UserCache.getLong(this, "validatorId");//是鉴定人的id
            request.frameNo = keyword;
            TaskVehicleSearchCall call = new TaskVehicleSearchCall(this, request);
            call.setShowLoading(showLoading);

            RequestExecutor executor = new RequestExecutor();
            executor.executeRequest(call, new HttpSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((TaskVehicleListResult) o);
                }

                public void handleResult(TaskVehicleListResult taskVehicleList) {
                    refreshView.onHeaderRefreshFinish();
                    refreshView.onFooterLoadFinish();

                    if (ResultChecker.checkResult(VehicleTaskSearchActivity.this, taskVehicleList)) {
                        if (taskVehicleList.re != null) {
                            List<TaskVehicleListBean> list = taskVehicleList.re.list;
                            if (list != null && list.size() > 0) {
                                // A non-empty page 1 replaces the current rows; any later page is
                                // appended after them.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.addItems(list);
                                } else {
                                    adapter.addItems(list);
                                }
                            } else {
                                // An empty page during a footer pull is ignored; otherwise the
                                // no-data page is shown, and rows are cleared only for a
                                // header-pull reload of page 1.
                                if (!loadingMore) {

                                    if (refreshing && page == 1) {
                                        adapter.clear();
                                    }
                                    errorPage.showNoData();

                                }
                            }

                            try {
                                // A null total counts as 0. With pageSize 10: total 8 disables
                                // load-more at once with no footer; total 25 keeps it on for pages
                                // 1 and 2 (10 and 20 are below 25), and page 3 (30 reaches 25)
                                // adds the end footer and disables it.
                                if (IntegerUtils.unboxOrZero(taskVehicleList.re.total) <= pageSize) {
                                    refreshView.setLoadMoreEnable(false);
                                } else {
                                    if (page * pageSize >= IntegerUtils.unboxOrZero(taskVehicleList.re.total)) {
                                        taskListView.addFooterView(footerView, null, false);
                                        refreshView.setLoadMoreEnable(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A rejected result shows the error page only for a plain search; during
                        // either pull the current list stays on screen.
                        if (!loadingMore && !refreshing) {
                            errorPage.showLoadError();
                        }
                    }

                    if (loadingMore) {
                        loadingMore = false;
                    }
                    if (refreshing) {
                        refreshing = false;
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshView.onHeaderRefreshFinish();
                    refreshView.onFooterLoadFinish();

                    // A failed plain search or header reload empties the list and shows the error
                    // page; a failed footer pull leaves the rows in place, and its page is asked
                    // for again by the next one.
                    if (!loadingMore) {
                        errorPage.showLoadError();

                        if (taskListView != null) {
                            taskListView.removeAllViewsInLayout();
                            if (adapter != null) {
                                adapter.clear();
                            }

                        }
                    }
                    if (loadingMore) {
                        loadingMore = false;
                        pageNumber--;
                    }
                    if (refreshing) {
                        refreshing = false;
                    }
                }
            });

        }
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // The footer pull fetches the page after pageNumber and appends it; pageNumber advances
        // before the request and goes back if the request fails.
        refreshing = false;
        loadingMore = true;
        loadPage(++pageNumber, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        resetSearchState();

        // The guard stops a second page-1 reload while one is still pending; resetSearchState
        // above still runs every time.
        if (!refreshing) {
            refreshing = true;
            loadingMore = false;
            pageNumber = 1;
            loadPage(pageNumber, false);
        }    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The title bar passes on only the Enter key-down (the keyboard's search action sends one
        // too), so each such press starts a page-1 search; returning false lets the view handle
        // the key as well.
        resetSearchState();

        pageNumber = 1;
        loadPage(pageNumber, true);
        return false;
    }
}
