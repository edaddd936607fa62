package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：绑定银行卡信息查询<p>
 */

public class GetBindBankInfoRequest implements Serializable {
}
