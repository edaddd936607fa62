/*
 * Carries the bank card details for binding a card; RequestSigner serializes its public fields to
 * JSON when a task sends it.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：新增银行卡<p>
 *
 */

public class BindBankCardRequest implements Serializable {

    /**
     * GetBankNameFromNumberRequest sends a field of the same name on its own.
     */
    public String depositNumber;

    /**
     * 银行名称
     */

    public String bankName;
    
    /**
     * 开户银行所在分行
     */

    public String depositBranchBank;
    
    /**
     * 开户人
     */

    public String depositName;
    /**
     * 预留手机号
     */

    public String phoneNumber;
    /**
     * 银行卡号
     */

    public String bankNumber;
    
    /**
     * 城市名
     */

    public String cityName;
}
