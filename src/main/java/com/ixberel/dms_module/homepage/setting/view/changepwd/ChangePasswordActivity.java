/*
 * Shows a change-password screen with three password fields and a button, and on each click passes
 * the raw contents of the fields to ChangePasswordPresenter. This class does no checking of its
 * own. The presenter reports back through showToast and showTip, which both show a toast. The one
 * static filter is set on all three fields and limits typed or pasted text to printable ASCII
 * without spaces.
 */
package com.ixberel.dms_module.homepage.setting.view.changepwd;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.homepage.setting.presenter.ChangePasswordPresenter;

/**
 * 功能说明：修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ChangePasswordView {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView changeButton;
    private ChangePasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // 创建P层所需要的引用（-_-||）
        presenter = new ChangePasswordPresenter(this, this);
    }

    @Override
    public void initViews() {
        // initViews must run before bindListeners or onClick, because both use the fields it
        // fills.
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        // 设置密码输入框的输入过滤器（不能输入汉字）
        oldPasswordEdit.setFilters(new InputFilter[]{passwordFilter});
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        newPasswordEdit.setFilters(new InputFilter[]{passwordFilter});

        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        confirmPasswordEdit.setFilters(new InputFilter[]{passwordFilter});

        changeButton = (TextView) findViewById(R.id.btn_change_password);
    }

    @Override
    public void bindListeners() {
        changeButton.setOnClickListener(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showTip(String localTip) {
        ToastUtils.show(this, localTip);
    }

    /**
     * Reads all three fields at click time and hands them over unchanged to the presenter,
     * including empty strings.
     */
    @Override
    public void onClick(View v) {
        // 获取输入框中的值
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // 处理点击事件（发送点击事件给P层）
        presenter.changePassword(oldPassword, newPassword, confirmPassword);
    }

    /**
     * 功能说明：密码输入框的输入过滤器，只允许输入'!'到'~'之间的字符，Character.SURROGATE类型的字符（如表情）也会被过滤
     */
    public static InputFilter passwordFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks only the inserted range start..end. If any character is outside '!'..'~'
            // (33..126) or is a surrogate half, returning "" drops the whole insertion, so pasting
            // "ab c" inserts nothing because of the space. Returning null keeps the text as typed.
            String speChat = source.toString();
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                char c = speChat.charAt(i);
                if (c > 126 || c < 33 || type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };
}
