/*
 * Query bean for one page of a validator's reports that match a frame number.
 */
package com.ixberel.dms_module.validation.list.http;

import java.io.Serializable;

public class ValidationSearchRequest implements Serializable {

	public long validatorId;// 鉴定师id

	public String frameNo;// 车架号

	public int page;

	public int size;

}
