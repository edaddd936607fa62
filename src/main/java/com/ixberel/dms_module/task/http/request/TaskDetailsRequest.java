/*
 * Parameters for TaskDetailsCall; taskId is the only value signed and sent.
 */
package com.ixberel.dms_module.task.http.request;

import java.io.Serializable;

public class TaskDetailsRequest implements Serializable {

    public Long taskId;//任务ID
}
