/*
 * Single isYeeday value that OpenBankTask sends to the getBankList call.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：开户银行<p>
 *
 */

public class OpenBankRequest implements Serializable {

    public Integer isYeeday;
}
