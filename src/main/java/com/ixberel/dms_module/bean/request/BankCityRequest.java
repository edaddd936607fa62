package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：获取开户银行所在城市<p>
 */

public class BankCityRequest implements Serializable {

}
