/*
 * Holds the user and agency profile inside a login response; LoginActivity scans roleInfos and
 * caches the phone number, agency name, creation date and validator name.
 */
package com.ixberel.dms_module.login.http;

import java.io.Serializable;
import java.util.List;

public class LoginInfo implements Serializable {

    public String validatorName;
    public String lastLoginDate;
    public String detailedAddress;
    public String email;
    public long uCreateDate;
    public String idCardNo;
    public String principalPersonName;
    public String phoneNumber;
    public String address;
    public String agencyName;
    public String userName;
    public long uid;
    public int agencyType;
    public List<RoleInfo> roleInfos;
}
