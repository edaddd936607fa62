/*
 * Parameters shared by both task list calls; the search screen counts page from 1 and leaves
 * taskStatusId null.
 */
package com.ixberel.dms_module.task.http.request;

import java.io.Serializable;

public class TaskVehicleListRequest implements Serializable {

    public Long   validatorId ;//鉴定人的id
    public Integer    taskStatusId ; //任务状态的id
    public String   frameNo ;//搜索的车架号
    public Integer  page ;
    public Integer  size ;
}
