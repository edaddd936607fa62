/*
 * Login screen. A click on the login button checks both fields, then sends a LoginApi request
 * through RequestExecutor, and the subscriber passes a checked LoginResult to handleLoginResult.
 * When the result is complete, that method writes user, role and account data into UserCache,
 * opens the homepage and closes this screen; otherwise it shows a failure toast. The account
 * username saved there is read back by initViews to prefill the field on the next start. Building
 * the views also requests any location permissions not yet granted.
 */
package com.ixberel.dms_module.login.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.login.http.LoginApi;
import com.ixberel.dms_module.login.http.LoginRequest;
import com.ixberel.dms_module.login.http.LoginResult;
import com.ixberel.dms_module.login.http.RoleInfo;
import com.ixberel.dms_module.widget.EditTextWithDel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithDel usernameEdit;
    private EditTextWithDel passwordEdit;
    private TextView forgetPwdView;
    private TextView loginButton;

    /**
     * Overrides the base theme hook so this screen uses the no-title-bar style.
     */
    @Override
    protected void applyTheme() {
        setTheme(ResourceIds.StyleRes.AppCompat_Theme_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_login);
        // The layout must be set first, because initViews looks up every view by id.
        initViews();
    }

    private void initViews() {
        usernameEdit = (EditTextWithDel) findViewById(ResourceIds.IdRes.username);
        passwordEdit = (EditTextWithDel) findViewById(ResourceIds.IdRes.password);
        forgetPwdView = (TextView)findViewById(ResourceIds.IdRes.forget_pwd);
        loginButton = (TextView) findViewById(ResourceIds.IdRes.login);
        loginButton.setOnClickListener(this);
        TextView versionText = (TextView) findViewById(ResourceIds.IdRes.tv_version);
        versionText.setText(AppUtil.getVersionName(this));
        // Reads the name stored by UserCache.putToAccount after the last successful login; an
        // empty or missing value leaves the field blank.
        String userName = UserCache.getAccountString(getApplicationContext(), "userName");
        if (!TextUtils.isEmpty(userName)) {
            usernameEdit.setText(userName);
        }
        requestLocationPermission();
    }

    private void goToHomepage() {
        startActivity(new Intent(this, HomepageActivity.class));
        // finish removes the login screen, so Back from the homepage does not return here.
        finish();
    }

    /**
     * Runs the request asynchronously; the outcome arrives in the subscriber callbacks, not as a
     * return value.
     */
    private void login(String username, String password) {
        LoginRequest request = new LoginRequest();
        request.setUserName(username);
        request.setPassword(password);

        LoginApi loginApi = new LoginApi(this, request);
        RequestExecutor executor = new RequestExecutor();
        executor.execute(loginApi, new HttpSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult loginResult) {
                onLoginResult(loginResult);
            }

            public void onLoginResult(LoginResult t) {
                // Only results accepted by ResultChecker continue; the login-failure string
                // resource is passed to the checker.
                if (ResultChecker.checkResult(getApplicationContext(), t, ResourceIds.StringRes.login_failed_alert)) {
                    // The result's u field is passed as the uuid parameter and stored under the
                    // UUID key.
                    handleLoginResult(t.u, t);
                }
            }

            // Both overrides only delegate to HttpSubscriber, so completion and error handling
            // come from the base class.
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
    }

    /**
     * Requires re, validateRes and loginInfo to be non-null; if any is missing, nothing is stored
     * and the failure toast appears instead.
     */
    private void handleLoginResult(String uuid, LoginResult loginResult) {
        if (loginResult.re != null && loginResult.re.validateRes != null && loginResult.re.loginInfo != null) {
            if (loginResult.re.loginInfo.roleInfos != null && !loginResult.re.loginInfo.roleInfos.isEmpty()) {
                for (RoleInfo roleInfo : loginResult.re.loginInfo.roleInfos) {
                    // A role counts only when roleId is 3 and status is 1, and its profileId
                    // becomes validatorId; with several matches each one overwrites the previous,
                    // so the last in the list wins; with none, neither validator key is written
                    // here.
                    if (roleInfo.roleId == 3 && roleInfo.status == 1) {
                        UserCache.put(getApplicationContext(), "validatorId", roleInfo.profileId);
                        UserCache.put(getApplicationContext(), "validatorName", loginResult.re.loginInfo.validatorName);
                    }
                }
            }
            //存储信息
            UserCache.put(getApplicationContext(), "ifLoginSuccess",
                    loginResult.re.validateRes.success);
            UserCache.put(getApplicationContext(), "userName",
                    loginResult.re.validateRes.username);
            UserCache.put(getApplicationContext(), "userId",
                    loginResult.re.validateRes.uid);
            UserCache.put(getApplicationContext(), "phoneNumber",
                    loginResult.re.loginInfo.phoneNumber);
            UserCache.put(getApplicationContext(), "agencyName",
                    loginResult.re.loginInfo.agencyName);
            UserCache.put(getApplicationContext(), "uCreateDate",
                    loginResult.re.loginInfo.uCreateDate);
            UserCache.put(getApplicationContext(), "UUID", uuid);

            // openBuiness is 1 when the user has at least one role of any kind and 2 when the list
            // is null or empty, independent of the role match above.
            if (loginResult.re.loginInfo.roleInfos != null && !loginResult.re.loginInfo.roleInfos.isEmpty()) {

                UserCache.put(getApplicationContext(), "openBuiness", 1);

            } else {

                UserCache.put(getApplicationContext(), "openBuiness", 2);
            }

            // Kept in the account store apart from the session values so that initViews can
            // prefill the name next time.
            UserCache.putToAccount(getApplicationContext(), "userName", loginResult.re.validateRes.username);

            // to homepage
            goToHomepage();
        } else {
            //toast message plz
            ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.login_failed_alert);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the login button triggers this path; other clicks are ignored.
        if (view.getId() == ResourceIds.IdRes.login) {
            // The event is recorded before validation, so attempts with empty fields are counted
            // too.
            MobclickAgent.onEvent(getApplicationContext(), "DMS_LOGIN_CLICK");
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Username is checked first, so with both fields empty only the username alert shows;
            // whitespace-only input counts as empty because of trim.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.username_null_alert));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.password_null_alert));

            } else {
                login(username, password);
            }
        }
    }

    /**
     * request location permission
     */
    private void requestLocationPermission() {
        try {
            // Runtime permission requests apply from Android M onward; on earlier versions nothing
            // is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = LocationManager.getInstance().permissions;
                List<String> ungrantedPermissions = findUngrantedPermissions(permissions);
                // The system dialog is shown only when at least one permission is still missing.
                if (null != ungrantedPermissions && ungrantedPermissions.size() > 0){
                    ActivityCompat.requestPermissions(this, ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), 888);
                }
            }
        } catch (Exception e) {
            // Any failure while checking or requesting is only printed, so the login screen still
            // opens.
            e.printStackTrace();
        }
    }

    /**
     * Lists each permission that is not granted or for which the rationale check returns true; an
     * empty array gives an empty list, never null.
     */
    private List<String> findUngrantedPermissions(String[] permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

}
