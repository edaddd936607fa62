/*
 * One report row from the list and search responses; ValidationListAdapter shows its names,
 * result, contact and time, and opens the detail screen with id and dId.
 */
package com.ixberel.dms_module.validation.list.http;

import java.io.Serializable;

public class ValidationListItem implements Serializable {

	public Long id;
	public Long dId;
	public String dName;
	public Long modelId;
	public String modelName;
	public Long seriesId;
	public String seriesName;
	public Long brandId;
	public String brandName;
	public String reportNo;
	public String result;
	public Integer resultId;
	public String reportTime;
	public String frameNo;
	public String autoNo;
	public String principalName;
	public String principalTel;

}
