/*
 * Public string fields with one getter each and no setters, so values are written by assigning the
 * fields directly. Being Serializable lets an instance travel as an Intent extra or a Bundle
 * value.
 */
package com.ixberel.dms_module.bean.resultbase;

import java.io.Serializable;

/**
 * The bank account bound to the user.
 */
public class BankIssueInfo implements Serializable {

    public String depositName;
    public String depositNumber;
    public String bankName;
    public String depositBranchBank;
    public String cityName;
    public String bankNumber;
    public String phoneNumber;

    public String getDepositName() {
        return depositName;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDepositBranchBank() {
        return depositBranchBank;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
