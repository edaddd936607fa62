package com.ixberel.dms_module.bean.resultbase;

import java.io.Serializable;

/**
 * A bank that accounts are opened at.
 */
public class DepositBankInfoBean implements Serializable {

    public String id;
    public String bankName;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
