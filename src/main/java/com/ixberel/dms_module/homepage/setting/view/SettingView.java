/*
 * Callbacks SettingPresenter makes on its screen: setup and cache size.
 */
package com.ixberel.dms_module.homepage.setting.view;

/**
 * 设置界面
 */
public interface SettingView {
    void showCacheSize(String cacheSize);

    void initViews();

    void bindListeners();
}
