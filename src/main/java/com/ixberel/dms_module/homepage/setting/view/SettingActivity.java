/*
 * Settings screen that acts as SettingPresenter's view. The presenter's constructor calls back
 * initViews and bindListeners; after that, clicks are forwarded to the presenter or open the
 * password and bank-card screens. The notification checkbox is kept in step with the
 * "sp_key_notify" preference, which stores the inverse of the checked state.
 */
package com.ixberel.dms_module.homepage.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.PrefsCache;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds.IdRes;
import com.ixberel.dms_module.ResourceIds.LayoutRes;
import com.ixberel.dms_module.homepage.setting.presenter.SettingPresenter;
import com.ixberel.dms_module.homepage.setting.view.bindcard.BindBankCardActivity;
import com.ixberel.dms_module.homepage.setting.view.changepwd.ChangePasswordActivity;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SettingView {

    private LinearLayout updateLayout;
    private TextView updateText;
    private LinearLayout cacheLayout;
    private TextView cacheText;
    private TextView notifyClosedText;
    private View notifyLine;
    private LinearLayout versionLayout;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout bindBankCardLayout;
    private Button logoutButton;
    private CheckBox notifyCheckBox;

    private SettingPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the presenter is built, because the presenter's
        // constructor calls initViews, which runs findViewById.
        setContentView(LayoutRes.activity_setting);
        presenter = new SettingPresenter(this, this);
        // updateText is only assigned inside initViews, so this call has to come after the
        // presenter is constructed.
        presenter.checkVersion(updateText);
        // The stored flag means notifications are off, so it is inverted: a stored false checks
        // the box. Listeners are already bound at this point, and a CompoundButton only calls its
        // listener when the state actually changes, so the texts update only if the box flips.
        setNotifyChecked(!PrefsCache.of(this).getBoolean("sp_key_notify"));
    }

    @Override
    public void initViews() {
        updateLayout = findViewById(IdRes.ll_update);
        updateText = findViewById(IdRes.tv_update);
        cacheLayout = findViewById(IdRes.ll_cache);
        cacheText = findViewById(IdRes.tv_cache);
        notifyClosedText = findViewById(IdRes.tv_on_close_notify);
        notifyLine = findViewById(IdRes.tv_notify_line);
        versionLayout = findViewById(IdRes.ll_version);
        forgetPasswordLayout = findViewById(IdRes.ll_forget_psd);
        bindBankCardLayout = findViewById(IdRes.ll_bind_bank_card);
        logoutButton = findViewById(IdRes.btn_login_out);
        notifyCheckBox = findViewById(IdRes.cb_notify);
    }

    @Override
    public void bindListeners() {
        updateLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
        bindBankCardLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        notifyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void showCacheSize(String cacheSize) {
        if(!StringUtils.isEmpty(cacheSize)){
            cacheText.setText(cacheSize);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.ll_update){
            MobclickAgent.onEvent(getApplicationContext(), "DMS_VERSION_UPDATE");
            presenter.checkUpdate(updateText, true, true);
        }
        if(v.getId() == IdRes.ll_cache){
            MobclickAgent.onEvent(getApplicationContext(), "DMS_CLEAR_CACHE");
            presenter.clearCache(this);
        }
        if(v.getId() == IdRes.ll_version){
            MobclickAgent.onEvent(getApplicationContext(), "DMS_VERSION_DETAIL");
            presenter.openVersionWebsite(ApiUrls.getVersionUrl());
        }
        if(v.getId() == IdRes.btn_login_out){
            MobclickAgent.onEvent(getApplicationContext(), "DMS_LOGIN_OUT");
            presenter.confirmLogout();
        }
        if(v.getId() == IdRes.ll_forget_psd) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        }
        if (v.getId() == IdRes.ll_bind_bank_card) {
            startActivity(new Intent(this,BindBankCardActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            notifyClosedText.setVisibility(View.GONE);
            notifyLine.setVisibility(View.VISIBLE);
            PrefsCache.of(this).put("sp_key_notify", false);
        } else {
            notifyLine.setVisibility(View.GONE);
            notifyClosedText.setVisibility(View.VISIBLE);
            PrefsCache.of(this).put("sp_key_notify", true);
        }
    }

    private void setNotifyChecked(boolean checked) {
        notifyCheckBox.setChecked(checked);
    }
}
