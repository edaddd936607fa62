/*
 * List and search response; re holds one page of rows plus total, which the search screen compares
 * against page size, treating null as 0, to stop paging.
 */
package com.ixberel.dms_module.task.http.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.task.http.TaskVehicleListBean;

import java.io.Serializable;
import java.util.List;

public class TaskVehicleListResult extends BaseResult {

    public TaskListBean re ;

    public class TaskListBean implements Serializable {
        public List<TaskVehicleListBean> list;
        public Integer total;
        public Integer taskCount;//任务的总数
    }

}
