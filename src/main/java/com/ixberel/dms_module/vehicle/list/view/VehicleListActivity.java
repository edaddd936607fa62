/*
 * Screen that shows vehicles grouped under pinned headers, with pull-to-refresh and load-more
 * paging. It is the presenter's view: onCreate builds the presenter, which calls the setup methods
 * here, then requests the first page with the cached validator id. The refreshing and loadingMore
 * flags, together with pageIndex, decide how each response is applied: a refresh replaces the
 * groups, any other load merges into them. After each data change a handler message re-expands
 * every group, and the footer view marks the end of paging.
 */
package com.ixberel.dms_module.vehicle.list.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.EmptyViewFactory;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.vehicle.list.model.adapter.VehicleListAdapter;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleListBean;
import com.ixberel.dms_module.vehicle.list.presenter.VehicleListPresenter;
import com.ixberel.dms_module.vehicle.search.view.VehicleSearchActivity;
import com.ixberel.dms_module.widget.PinnedView;

import java.lang.ref.WeakReference;
import java.util.List;

public class VehicleListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, VehicleListView {

    //车辆列表适配器，分组数据
    private VehicleListAdapter adapter;
    private VehicleListPresenter presenter;

    /*------------------------ 控件 ------------------------*/
    private CommonTitleBarLayout titleBar;
    private PinnedView pinnedListView;
    private PullToRefreshView refreshView;
    //listView的footer
    private TextView footerView;
    private ErrorPage errorPage;

    //缓存存储的验证者ID
    private Long validatorId;
    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it alive.
     */
    private ExpandHandler handler = new ExpandHandler(VehicleListActivity.this);
    //是否正在下拉刷新
    private boolean refreshing = false;
    //是否正在加载更多
    private boolean loadingMore = false;
    //页面大小，默认为10
    private int pageSize = 10;
    //当前页
    private int pageIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before presenter.initView, because initViews looks its views up
        // in it.
        setContentView(ResourceIds.LayoutRes.activity_vehicle_list);
        // Passing this twice makes the activity both the BaseActivity the model uses and the view
        // the presenter drives.
        presenter = new VehicleListPresenter(this,this);
        //初始化View
        presenter.initView();
        //从缓存中读取 ID
        validatorId = UserCache.getLong(this,"validatorId");
        //加载页面
        presenter.loadVehicleList(pageIndex,pageSize,validatorId);
    }

    /*-----------------------------------------初始化--------------------------------------------*/

    @Override
    public void initViews() {
        titleBar = (CommonTitleBarLayout) findViewById(ResourceIds.IdRes.title_bar);
        refreshView = (PullToRefreshView) findViewById(ResourceIds.IdRes.refresh_view);
        pinnedListView = (PinnedView) findViewById(ResourceIds.IdRes.pinned_view);
        errorPage = (ErrorPage) findViewById(ResourceIds.IdRes.error_view);
        // The footer is a plain empty view; it is attached only when the last page has been
        // reached.
        footerView = EmptyViewFactory.createEmptyView(this);
    }

    @Override
    public void bindListeners() {
        //搜索按钮的监听
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VehicleListActivity.this,VehicleSearchActivity.class));
            }
        });

        //加载出错时，点击重新加载
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1; with refreshing false, the response goes through
                // appendData.
                resetFooter();
                pageIndex = 1;
                presenter.loadVehicleList(pageIndex,pageSize,validatorId);
            }
        });
    }

    /**
     * 配置刷新视图
     * 默认自动加载更多
     */
    @Override
    public void initRefresh(){
        // Registers this activity for both refresh and load-more callbacks, with load-more on from
        // the start.
        refreshView.setFooterViewHide(true);
        refreshView.setLoadMoreEnable(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
    }

    /**
     * 初始化悬浮列表
     */
    @Override
    public void initPinnedList()
    {
        //头部的布局
        View view = getLayoutInflater().inflate(ResourceIds.LayoutRes.vehicle_list_header,pinnedListView,false);
        // Inflated with the list as parent but not attached; PinnedView uses it as the floating
        // group header that configurePinnedHeader fills.
        pinnedListView.setHeaderView(view);
        pinnedListView.setGroupIndicator(null);
        //点击group不收起
        pinnedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops groups from collapsing, so every group stays open.
                return true;
            }
        });
    }

    @Override
    public void resetFooter() {
        // The null checks let this run even before the views have been looked up.
        if (refreshView != null) {
            refreshView.setLoadMoreEnable(true);
        }
        // Removal is only tried once the list's adapter is wrapped in HeaderViewListAdapter, which
        // happens after footer views were added.
        if (footerView != null && pinnedListView.getAdapter() instanceof HeaderViewListAdapter) {
            pinnedListView.removeFooterView(footerView);
        }
    }

    @Override
    public void showGroups(List<VehicleListBean.DistDto> dists) {
        // A new adapter replaces any earlier one; in the shown flow this runs from initView with
        // null, giving an empty list.
        adapter = new VehicleListAdapter(this, dists, pinnedListView);
        // The footer is added before setAdapter so the adapter becomes a HeaderViewListAdapter,
        // which resetFooter checks for; the resetFooter call in initView then removes it again.
        pinnedListView.addFooterView(footerView, null, false);
        pinnedListView.setAdapter(adapter);
        //默认展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every group starts expanded; with the initial empty list this loop does nothing.
            pinnedListView.expandGroup(i, false);
        }
        //子项点击不消费事件
        pinnedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click to the row, whose item layout has its own
                // listener in the adapter.
                return false;
            }
        });
    }

    /*-----------------------------------------获取结果处理--------------------------------------------*/

    /**
     * 展示后台返回的data
     * @param result
     */
    @Override
    public void showResult(VehicleListResult result) {
        // Hides the error page and stops both the refresh and load-more indicators before the data
        // is applied.
        errorPage.hide();
        refreshView.onHeaderRefreshFinish();
        refreshView.onFooterLoadFinish();
        // result.re carries the page; when it is null, the response is handled as a failed load
        // further down.
        VehicleListBean data = result.re;
        if (data != null) {
            List<VehicleListBean.DistDto> groups = data.list;
            if (null != groups && groups.size() > 0) {
                //下拉刷新时替换数据，否则追加
                if (refreshing) {
                    adapter.setData(groups);
                    // Both branches post to the handler, so newly added groups get expanded after
                    // the adapter update.
                    refreshAdapter();
                } else {
                    adapter.appendData(groups);
                    refreshAdapter();
                }
                if(groups.size() <= 0 && adapter.getGroupCount() < 1) {
                    if (!loadingMore) {
                        errorPage.showNoData();
                    }
                }
                if (loadingMore) {
                    loadingMore = false;
                }
                // A null total counts as 0. This early return skips the end of the method, so it
                // ends the refresh itself.
                if (IntegerUtils.unboxOrZero(data.total) <= 0) {
                    refreshing = false;
                    return;
                }
                try {
                    // End-of-list check with pageSize 10. A total of 8 fits on one page, so
                    // load-more turns off with no footer. A total of 25 on page 3 gives 30 >= 25,
                    // so the footer appears and load-more stops. A total of 25 on page 2 gives 20
                    // < 25, so paging continues.
                    if(IntegerUtils.unboxOrZero(data.total) <= pageSize)
                    {
                        refreshView.setLoadMoreEnable(false);
                    }
                    else if (pageIndex * pageSize >= IntegerUtils.unboxOrZero(data.total)) {
                        pinnedListView.addFooterView(footerView, null, false);
                        refreshView.setLoadMoreEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty page shows the no-data state unless this was a load-more, in which case
                // the rows already shown stay.
                if (!loadingMore) {
                    errorPage.showNoData();
                }
            }
        } else {
            // With no data body, the load-error page appears only when neither paging flag is set;
            // the server message is toasted in every case.
            if (!loadingMore&&!refreshing) {
                errorPage.showLoadError();
            }
            ToastUtils.show(this, result.msg);
        }
        if (loadingMore) {
            // An empty or missing page: the next load-more asks for the same page again.
            loadingMore = false;
            pageIndex--;
        }
        if (refreshing) {
            refreshing = false;
        }
    }


    /**
     * 展示错误信息
     * 一般在接口调用失败的时候使用
     * @param throwable
     */
    @Override
    public void showError(Throwable throwable)
    {
        // Outside load-more, the whole list is cleared and the error page shown; a failed
        // load-more keeps the rows already displayed.
        if (!loadingMore) {
            errorPage.showLoadError();
            if (pinnedListView != null) {
                pinnedListView.removeAllViewsInLayout();
                if (adapter != null) {
                    adapter.setData(null);
                }
            }
        }
        if (refreshing) {
            refreshing = false;
        }
        if (loadingMore) {
            // Undoes the increment from onFooterLoad, so the next load-more asks for the same page
            // again.
            pageIndex--;
        }
        // Re-enables load-more and drops the end-of-list footer so the user can try again.
        resetFooter();
        refreshView.onHeaderRefreshFinish();
        refreshView.onFooterLoadFinish();
    }

    /**
     * use handler to operate list
     */
    public  void refreshAdapter() {
        // Posts a message instead of expanding directly, so expansion runs on the handler's thread
        // after this call returns.
        handler.sendMessage(new Message());
    }

    /*-----------------------------------------触发刷新和加载更多--------------------------------------------*/

   @Override
    public void onFooterLoad(PullToRefreshView view){
        // The flags are set before the request so that showResult merges the page and showError
        // can roll pageIndex back.
        loadingMore = true;
        refreshing = false;
        pageIndex++;
        presenter.loadVehicleList(pageIndex,pageSize,validatorId);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        resetFooter();
        // A refresh already in progress is not restarted, though resetFooter still runs each time.
        if (!refreshing) {
            refreshing = true;
            loadingMore = false;
            pageIndex = 1;
            presenter.loadVehicleList(pageIndex,pageSize,validatorId);
        }
    }


    /*-----------------------------------------Handler--------------------------------------------*/

    private static class ExpandHandler extends Handler {

        WeakReference<VehicleListActivity> activityRef;

        ExpandHandler(VehicleListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VehicleListActivity activity = activityRef.get();
            // Notifies first, then walks the groups from last to first and expands any collapsed
            // ones, which covers groups added by appendData.
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter != null && activity.adapter.getGroupCount() > 0) {
                for (int i = activity.adapter.getGroupCount() - 1; i >= 0; i--) {
                    if (!activity.pinnedListView.isGroupExpanded(i)) {
                        activity.pinnedListView.expandGroup(i, false);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

}
