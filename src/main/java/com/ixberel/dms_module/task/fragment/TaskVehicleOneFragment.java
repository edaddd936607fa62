/*
 * Shows a paged list of vehicle tasks with task status 1 for the validator id held in the user
 * cache, with pull-down to reload and pull-up to load more. onCreateView wires the views and
 * starts loading page 1 with a loading indicator. The pull listeners, the error page's reload
 * button and loadPage share page, isRefreshing and isLoadingMore, which tell the result handlers
 * whether to replace, append or keep the rows. An accepted result also passes its task count to
 * the listener under index 1, and tapping a row opens the details screen with that task's id.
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

public class TaskVehicleOneFragment extends BaseFragment implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener{
    private TaskVehicleListAdapter adapter;
    private ErrorPage errorPage;
    private PullToRefreshView refreshView;
    private TextView footerView;
    private ListView listView;
    /**
     * True while a header reload is in flight. The result handlers clear it when a response or an
     * error arrives.
     */
    private boolean isRefreshing=false;
    /**
     * True while a footer load-more is in flight. The handlers use it to keep the shown rows on an
     * empty or failed page, then clear it.
     */
    private boolean isLoadingMore = false;
    private TaskCountListener countListener;
    /**
     * One-based number of the last page requested. onError decrements it after a failed load-more.
     */
    private Integer page = 1;
    /**
     * Rows per request, also used to work out when the last page has arrived.
     */
    private Integer pageSize=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = View.inflate(getActivity(), ResourceIds.LayoutRes.fragment_task_vehicle_list, null);
        listView = (ListView) view.findViewById(ResourceIds.IdRes.task_for_list);
        refreshView = (PullToRefreshView) view.findViewById(ResourceIds.IdRes.refresh_view);
        refreshView.setFooterViewHide(true);
        // End-of-list marker added as a list footer once the last page has loaded; resetFooter
        // removes it again.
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
     * Undoes the end-of-list state before a load from page 1: it turns load-more back on and
     * removes the footer marker.
     */
    private void resetFooter() {
        if (refreshView != null) {
            refreshView.setLoadMoreEnable(true);
        }
        if (footerView != null) {
            // ListView wraps its adapter in a HeaderViewListAdapter once footer views are added,
            // so removal is attempted only in that case.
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
                        // Reloads page 1 with the loading indicator, as the first load does. Both
                        // flags stay as they are, so an empty or rejected result shows the no-data
                        // or error page.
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
                // Positions map straight onto the adapter's items. The footer marker is added as
                // not selectable, so it does not reach this listener.
                intent.putExtra("taskId_Key",adapter.getItems().get(position).id);
                startActivity(intent);
            }
        });
    }

    /**
     * Pulling the footer asks for the next page and sets isLoadingMore. Because of that, an empty
     * or failed result leaves the current list and the error page as they are.
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isRefreshing = false;
        isLoadingMore = true;
        // The page is advanced before the request and rolled back if the request fails.
        loadPage(++page, false);
    }

    /**
     * Pulling the header reloads from page 1. The isRefreshing check stops a second overlapping
     * reload.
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

    /**
     * Builds a status-1 request for the given page with pageSize rows and runs it. The typed
     * result goes to handleResult and a failure goes to onError.
     */
    private void loadPage(int page, boolean showLoading) {
        TaskVehicleListRequest request = new TaskVehicleListRequest();
        request.taskStatusId=1;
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
                // Only a first load, a reload button press or a header reload wipes the rows and
                // shows the error page; a failed load-more keeps the rows already shown.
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
                    TaskVehicleOneFragment.this.page--;
                }
            }

            // Ends both pull animations. If ResultChecker accepts the result, it reports the
            // count, replaces or appends rows and sets the end-of-list state. Here page is
            // loadPage's parameter, the page this request asked for, which hides the field.
            public void handleResult(TaskVehicleListResult result) {
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
                if (ResultChecker.checkResult(getActivity(), result)) {
                    TaskVehicleListResult.TaskListBean taskListBean = result.re;
                    if (taskListBean!=null&&taskListBean.taskCount!=null){
                        // Index 1 matches this list's task status; a null count is not reported.
                        countListener.onTaskCountChanged(1, taskListBean.taskCount);
                    }
                    if (taskListBean != null && taskListBean.list != null && taskListBean.list.size() > 0) {
                        // Page 1 replaces the rows, so a reload does not add to the old list;
                        // later pages are appended.
                        if (page == 1) {
                            adapter.clear();
                            adapter.addItems(taskListBean.list);
                        } else {
                            adapter.addItems(taskListBean.list);
                        }
                    } else {
                        // An empty page during load-more changes nothing. Otherwise the no-data
                        // page is shown, and a header reload first clears the old rows.
                        if (!isLoadingMore) {
                            if (isRefreshing&&page==1) {
                                adapter.clear();
                            }
                            errorPage.showNoData();
                        }
                    }
                    // Stop loading more once everything fits on one page or the last page has arrived
                    try {
                        // With pageSize 10 and total 25, pages 1 and 2 give 10 and 20, below 25,
                        // so load-more stays on. Page 3 gives 30 >= 25, so the marker is added and
                        // load-more is turned off. A total of 10 or less, null counting as 0,
                        // turns load-more off without the marker.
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
                    // A rejected result shows the error page only for a first load or a reload
                    // button press; during either pull the list stays as it was.
                    if (!isLoadingMore&&!isRefreshing)
                        errorPage.showLoadError();
                }
                // Both flags are cleared after every result, accepted or not, so the next pull
                // starts fresh.
                if (isLoadingMore) {
                    isLoadingMore = false;
                }
                if (isRefreshing) {
                    isRefreshing = false;
                }
            }
        });
    }
}
