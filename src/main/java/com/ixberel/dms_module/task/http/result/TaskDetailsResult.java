/*
 * Detail response: BaseResult's fields plus the task itself in re.
 */
package com.ixberel.dms_module.task.http.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.task.http.TaskDetailsBean;

public class TaskDetailsResult extends BaseResult {

    public TaskDetailsBean re;

}
