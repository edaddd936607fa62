/*
 * Response wrapper whose payload is a single integer value.
 */
package com.ixberel.dms_module.homepage.http.waitingtask;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * TaskResult.
 */

public class WaitingTaskResult extends BaseResult {
    public int re;
}
