/*
 * Serializable row of a task list or search result; the search screen opens the details screen
 * with this row's id field, not reportId, as the task key.
 */
package com.ixberel.dms_module.task.http;

import java.io.Serializable;

public class TaskVehicleListBean implements Serializable {

    public Long reportId;
    public Long id;
    public String taskTime;//任务的时间
    public String result;
    public Integer resultId;
    public String frameNo;
    public String autoNo;//车牌号
    public Long dId;
    public String dName;
    public String principalName;
    public String principalTel;
    public Long seriesId;
    public String seriesName;
    public Long modelId;
    public String modelName; //车型
    public Long brandId;
    public String brandName;
}
