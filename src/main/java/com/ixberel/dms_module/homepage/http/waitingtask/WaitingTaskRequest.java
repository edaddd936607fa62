/*
 * Serializable request carrying a task status id and a validator id.
 */
package com.ixberel.dms_module.homepage.http.waitingtask;

import java.io.Serializable;

/**
 * TaskRequest.
 */

public class WaitingTaskRequest implements Serializable {
    public int taskStatusId;
    public long validatorId;
}
