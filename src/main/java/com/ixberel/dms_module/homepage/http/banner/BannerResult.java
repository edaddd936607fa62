/*
 * Banner response whose payload maps a string key to a list of banner items.
 */
package com.ixberel.dms_module.homepage.http.banner;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.util.List;
import java.util.Map;

/**
 * banner返回结果.
 */

public class BannerResult extends BaseResult {

    public Map<String, List<BannerListBean>> re;
}
