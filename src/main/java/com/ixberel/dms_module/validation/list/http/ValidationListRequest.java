/*
 * Query bean for one page of a validator's reports, filtered by isValid.
 */
package com.ixberel.dms_module.validation.list.http;

import java.io.Serializable;

public class ValidationListRequest implements Serializable {

	public Long validatorId;// 鉴定师id

	public Integer isValid;// 是否有效return 0→无效：1→有效

	public Integer page;
	
	public Integer size;

}
