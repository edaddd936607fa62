/*
 * Lets a task list report its task count, tagged with its index.
 */
package com.ixberel.dms_module.task.listener;

public interface TaskCountListener {
    void onTaskCountChanged(int viewPagerIndex, int taskCount);
}
