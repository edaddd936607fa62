/*
 * Its only field, depositNumber, is sent by GetBankNameFromNumberTask to getDepositBank.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：获取开户银行名称<p>
 *
 */
public class GetBankNameFromNumberRequest implements Serializable{

    public String depositNumber;
}
