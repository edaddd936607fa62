/*
 * Shows a paged list of vehicle tasks with task status 2 for the validator id held in the user
 * cache, with pull-down to reload and pull-up to load more. onCreateView wires the views and
 * starts loading page 1 with a loading indicator. The pull listeners, the reload button and
 * loadPage share page, isRefreshing and isLoadingMore, which decide whether a response replaces,
 * appends or keeps the rows. An accepted result also reports its task count to the listener under
 * index 2, and tapping a row opens the details screen for that task's id.
 */
package com.ixberel.dms_module.task.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.baseactivity.BaseFragment;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task.VehiclelTaskDetailsActivity;
import com.ixberel.dms_module.task.adapter.TaskVehicleListAdapter;
import com.ixberel.dms_module.task.listener.TaskCountListener;
import com.ixberel.dms_module.task.http.call.TaskVehicleListCall;
import com.ixberel.dms_module.task.http.request.TaskVehicleListRequest;
import com.ixberel.dms_module.task.http.result.TaskVehicleListResult;

public class TaskVehicleTwoFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener{
    private ErrorPage errorPage;
    private PullToRefreshView refreshView;
    private TextView footerView;
    private ListView listView;
    private TaskCountListener countListener;
    private TaskVehicleListAdapter adapter;
    /**
     * Set by a header reload and cleared by either handler. While it is set, further header pulls
     * are ignored.
     */
    private boolean isRefreshing=false;
    /**
     * Set by a footer pull so an empty or failed page leaves the shown rows alone; cleared by the
     * handlers.
     */
    private boolean isLoadingMore = false;
    /**
     * One-based number of the last page requested. onFooterLoad advances it and onError steps it
     * back after a failed load-more.
     */
    private Integer page = 1;
    /**
     * Rows per request; also decides when the last page has been reached.
     */
    private Integer pageSize=10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = View.inflate(getActivity(), ResourceIds.LayoutRes.fragment_task_vehicle_list, null);
        listView = (ListView) view.findViewById(ResourceIds.IdRes.task_for_list);
        refreshView = (PullToRefreshView) view.findViewById(ResourceIds.IdRes.refresh_view);
        // End-of-list marker shown as a list footer after the last page; resetFooter removes it.
        footerView = EmptyViewFactory.createEmptyView(getActivity());
        errorPage = (ErrorPage) view.findViewById(ResourceIds.IdRes.error_view);
        adapter=new TaskVehicleListAdapter(getActivity());
        listView.setAdapter(adapter);
        resetFooter();
        bindListeners();
        loadPage(page, true);
        return view;
    }
    /**
     * Clears the end-of-list state before loading from page 1 by turning load-more back on and
     * removing the marker.
     */
    private void resetFooter() {
        if (refreshView != null) {
            refreshView.setLoadMoreEnable(true);
        }
        if (footerView != null) {
            // Footer removal is attempted only when ListView has wrapped its adapter in a
            // HeaderViewListAdapter, which it does once footer views are added.
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                listView.removeFooterView(footerView);
            }
        }
    }

    private void bindListeners() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        errorPage.setReloadOnClickListener(
                new  View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Restarts from page 1 with the loading indicator. Neither flag is
                        // touched, so an empty or rejected result shows the no-data or error page.
                        errorPage.hide();
                        resetFooter();
                        page = 1;
                        loadPage(page, true);
                    }
                });
        listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), VehiclelTaskDetailsActivity.class);
                // Positions index the adapter's items directly. The marker footer is not
                // selectable, so taps on it never get here.
                intent.putExtra("taskId_Key",adapter.getItems().get(position).id);
                startActivity(intent);
            }
        });
    }
    /**
     * Sends a status-2 request for this page and pageSize rows. The result is cast and handled in
     * handleResult, and failures go to onError.
     */
    private void loadPage(int page, boolean showLoading) {
        TaskVehicleListRequest request = new TaskVehicleListRequest();
        request.taskStatusId=2;
        request.page = page;
        request.size = pageSize;
        request.validatorId= UserCache.getLong(getActivity(),"validatorId");
        TaskVehicleListCall call = new TaskVehicleListCall((BaseActivity) getActivity(), request);
        call.setShowLoading(showLoading);
        new RequestExecutor().executeRequest(call, new HttpSubscriber() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }
            @Override
            public void onNext(Object o) {
                handleResult((TaskVehicleListResult) o);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
                // Only a load that is not a load-more clears the rows and shows the error page;
                // after a failed load-more the earlier pages stay visible.
                if (!isLoadingMore) {
                    errorPage.showLoadError();
                    if (listView != null) {
                        listView.removeAllViewsInLayout();
                        if (adapter != null) {
                            adapter.clear();
                        }
                    }
                }
                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (isLoadingMore) {
                    // The next load-more asks for the failed page again.
                    isLoadingMore = false;
                    TaskVehicleTwoFragment.this.page--;
                }
            }

            // Stops both pull animations, then, if ResultChecker accepts the result, reports the
            // count, fills the list and sets the end-of-list state. page here is loadPage's
            // parameter, the page this response answers, since it hides the field.
            public void handleResult(TaskVehicleListResult result) {
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
                if (ResultChecker.checkResult(getActivity(), result)) {
                    TaskVehicleListResult.TaskListBean taskListBean = result.re;
                    if (taskListBean!=null&&taskListBean.taskCount!=null){
                        // Index 2 matches this list's task status; a null count is skipped.
                        countListener.onTaskCountChanged(2, taskListBean.taskCount);
                    }
                    if (taskListBean != null && taskListBean.list != null && taskListBean.list.size() > 0) {
                        // A first page replaces the rows and any later page is appended.
                        if (page == 1) {
                            adapter.clear();
                            adapter.addItems(taskListBean.list);
                        } else {
                            adapter.addItems(taskListBean.list);
                        }
                    } else {
                        // An empty page during load-more leaves everything as it is. Otherwise the
                        // no-data page appears, and a header reload clears the old rows first.
                        if (!isLoadingMore) {
                            if (isRefreshing&&page==1) {
                                adapter.clear();
                            }
                            errorPage.showNoData();
                        }
                    }
                    // Stop loading more once everything fits on one page or the last page has arrived
                    try {
                        // Example with pageSize 10 and total 35: pages 1 to 3 give at most 30 <
                        // 35, so load-more stays on, and page 4 gives 40 >= 35, so the marker is
                        // added and load-more stops. A total of 10 or less, null read as 0, stops
                        // load-more without the marker.
                        if (IntegerUtils.unboxOrZero(taskListBean.total) <= pageSize) {
                            refreshView.setLoadMoreEnable(false);
                        } else if (page * pageSize >= IntegerUtils.unboxOrZero(taskListBean.total)) {
                            listView.addFooterView(footerView, null, false);
                            refreshView.setLoadMoreEnable(false);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    // A rejected result shows the error page only for a first load or the reload
                    // button; during a pull the rows stay.
                    if (!isLoadingMore&&!isRefreshing)
                        errorPage.showLoadError();
                }
                // Both flags are reset after every result so the next pull is treated as new.
                if (isLoadingMore) {
                    isLoadingMore = false;
                }
                if (isRefreshing) {
                    isRefreshing = false;
                }
            }
        });
    }
    /**
     * Pulling the footer requests the next page as a load-more. The page is advanced before the
     * request and rolled back on failure.
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isRefreshing = false;
        isLoadingMore = true;
        loadPage(++page, false);
    }

    /**
     * Reloads from page 1 after clearing the end-of-list state. The isRefreshing check drops pulls
     * that arrive while a reload is still in flight.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        resetFooter();
        if (!isRefreshing) {
            isRefreshing = true;
            isLoadingMore = false;
            page = 1;
            loadPage(page, false);
        }
    }
    public void setCountListener(TaskCountListener countListener) {
        this.countListener = countListener;
    }
}
