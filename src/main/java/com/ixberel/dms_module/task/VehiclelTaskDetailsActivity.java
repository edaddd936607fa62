/*
 * Shows one vehicle inspection task. It reads the task id from the launching intent, requests the
 * task's details over the network and fills the screen's text views, using "--" for missing
 * values. A successful response is kept in taskDetails. The two report buttons later copy it into
 * the bean they pass to the report detail or report edit screen. A rejected result or a network
 * error hides the content and shows an error page, whose reload button repeats the request.
 * Tapping the phone number opens the dialer once CALL_PHONE is granted, either at once or through
 * the permission callback, both keyed on request code 16.
 */
package com.ixberel.dms_module.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.PermissionHelper;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task.http.TaskDetailsBean;
import com.ixberel.dms_module.task.http.call.TaskDetailsCall;
import com.ixberel.dms_module.task.http.request.TaskDetailsRequest;
import com.ixberel.dms_module.task.http.result.TaskDetailsResult;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsEditActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：检测任务详情
 */
public class VehiclelTaskDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView saleNoText;
    private TextView reportNoText;
    private LinearLayout vehicleNumberLayout;
    private TextView vehicleStateText;
    private LinearLayout vehicleResultLayout;
    private TextView vehicleResultText;
    private TextView dealerNameText;
    private TextView responsibleNameText;
    private TextView phoneText;
    private TextView dealerAddressText;
    private TextView brandText;
    private TextView vehicleTypeText;
    private TextView frameNumberText;
    private TextView engineNumberText;
    private TextView licenseNoText;
    private TextView firstCardDateText;
    private TextView mileageText;
    private TextView propertiesText;
    private TextView bodyColorText;
    private TextView interiorColorText;
    private TextView compulsoryInsuranceText;
    private TextView yearlyInspectionText;
    private TextView registerText;
    private TextView ownerNameText;

    /**
     * Only showTaskDetails makes these buttons visible, and which one depends on
     * isExistValidReport.
     */
    private Button seeReportButton;
    private Button newReportButton;

    /**
     * Task id taken from the "taskId_Key" intent extra, or 0 when the extra is absent. It goes
     * into every details request and into both report beans.
     */
    private Long taskId;
    /**
     * Shown in place of scrollView when a load fails.
     */
    private ErrorPage errorPage;
    private ScrollView scrollView;

    /**
     * The last successful response body. It stays null until a load succeeds with a non-null body;
     * until then the report builders copy only taskId.
     */
    private TaskDetailsBean taskDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadTaskDetails runs, because that method puts this value into the request.
        taskId = getIntent().getLongExtra("taskId_Key", 0L);
        setContentView(ResourceIds.LayoutRes.task_details_activity);
        // This order matters: views must be found before listeners attach to them and before any
        // response callback writes into them.
        initViews();
        initListeners();
        loadTaskDetails();
    }

    private void initViews() {
        saleNoText = (TextView) findViewById(ResourceIds.IdRes.tv_saleNo);
        reportNoText = (TextView) findViewById(ResourceIds.IdRes.tv_vehicle_number);
        vehicleNumberLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_vehicle_number);
        vehicleStateText = (TextView) findViewById(ResourceIds.IdRes.tv_vehicle_state);
        vehicleResultLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_vehicle_result);
        vehicleResultText = (TextView) findViewById(ResourceIds.IdRes.tv_vehicle_result);
        dealerNameText = (TextView) findViewById(ResourceIds.IdRes.tv_dealerName);
        responsibleNameText = (TextView) findViewById(ResourceIds.IdRes.tv_responsible_name);
        phoneText = (TextView) findViewById(ResourceIds.IdRes.tv_phone);
        dealerAddressText = (TextView) findViewById(ResourceIds.IdRes.distributor_address);
        brandText = (TextView) findViewById(ResourceIds.IdRes.tv_brand);
        vehicleTypeText = (TextView) findViewById(ResourceIds.IdRes.tv_vehicleType);
        frameNumberText = (TextView) findViewById(ResourceIds.IdRes.frame_number);
        engineNumberText = (TextView) findViewById(ResourceIds.IdRes.engine_number);
        licenseNoText = (TextView) findViewById(ResourceIds.IdRes.tv_licenseNo);
        firstCardDateText = (TextView) findViewById(ResourceIds.IdRes.first_card_date);
        mileageText = (TextView) findViewById(ResourceIds.IdRes.tv_mileage);
        propertiesText = (TextView) findViewById(ResourceIds.IdRes.tv_properties);
        bodyColorText = (TextView) findViewById(ResourceIds.IdRes.tv_bodyColor);
        interiorColorText = (TextView) findViewById(ResourceIds.IdRes.tv_interiorColor);
        compulsoryInsuranceText = (TextView) findViewById(ResourceIds.IdRes.Compulsory_insuranceData);
        yearlyInspectionText = (TextView) findViewById(ResourceIds.IdRes.yearly_inspectionData);
        registerText = (TextView) findViewById(ResourceIds.IdRes.registerData);
        ownerNameText = (TextView) findViewById(ResourceIds.IdRes.tv_ownerName);
        seeReportButton = (Button) findViewById(ResourceIds.IdRes.btn_seeVehicle);
        newReportButton = (Button) findViewById(ResourceIds.IdRes.btn_newlyVehicle);
        errorPage = (ErrorPage) findViewById(ResourceIds.IdRes.error_view);
        scrollView = (ScrollView) findViewById(ResourceIds.IdRes.scroll_view);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == ResourceIds.IdRes.btn_seeVehicle) {//查看最新报告
            MobclickAgent.onEvent(getApplicationContext(), "DMS_TASK_CHECK_INSPECTION_REPORT");
            Intent intent = new Intent(this, ValidationReportsDetailActivity.class);
            // The bean is built at tap time from whatever taskDetails holds then. Before a load
            // finishes, only the task id is set.
            ValidationReportDetailBean vReportDetailBean = buildReportDetailBean();
            intent.putExtra("validation_report_detail_key", vReportDetailBean);
            startActivity(intent);
        } else if (id == ResourceIds.IdRes.btn_newlyVehicle) {//生成新报告
            MobclickAgent.onEvent(getApplicationContext(), "DMS_TASK_NEW_INSPECTION_REPORT");
            Intent intent = new Intent(this, ValidationReportsEditActivity.class);
            // Built at tap time like the detail bean, so an early tap passes only the task id.
            ValidationReportEditBean vReportEditBean = buildReportEditBean();
            intent.putExtra("validation_report_edit_key", vReportEditBean);
            startActivity(intent);
        } else if (id == ResourceIds.IdRes.tv_phone) {
            //跳转打电话
            PermissionHelper mPermissionHelper = PermissionHelper.of(this);
            // callPhone runs here only when requestPermission returns true. Otherwise the outcome
            // arrives in onRequestPermissionsResult under the same code 16.
            if (mPermissionHelper.requestPermission(16, Manifest.permission.CALL_PHONE)) {
                callPhone();
            }
        }

    }

    private void initListeners() {
        seeReportButton.setOnClickListener(this);
        newReportButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);

        // Reload hides the error page and repeats the whole request. The content view becomes
        // visible again only after a later successful response.
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPage.hide();
                loadTaskDetails();
            }
        });
    }

    /**
     * Opens the dialer with the number currently shown in the phone view, so it relies on
     * showTaskDetails having filled that view. Any exception from building the intent or starting
     * the activity is caught and reported with a toast instead of ending the screen.
     */
    private void callPhone() {
        try {
            Intent intent = new Intent();
            //指定intent的Action,ACTION_CALL直接拨打电话，
            //ACTION_DIAL仅启动拨号器，需用户触发拨号
            intent.setAction(Intent.ACTION_DIAL);

            //设置intent的data
            String num = phoneText.getText().toString().trim();
            // The number is the view text trimmed and prefixed with the tel scheme. For example, a
            // shown "123 " becomes tel:123.
            intent.setData(Uri.parse("tel:" + num));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(this, getString(ResourceIds.StringRes.task_please_again_later_phone));
            e.printStackTrace();
        }

    }

    /**
     * Builds a details request for taskId and runs it through RequestExecutor. The anonymous
     * subscriber gets the response in onNext and failures in onError, and both switch between the
     * content and the error page.
     */
    private void loadTaskDetails() {
        TaskDetailsRequest request = new TaskDetailsRequest();
        request.taskId = taskId;
        TaskDetailsCall call = new TaskDetailsCall(this, request);
        new RequestExecutor().executeRequest(call, new HttpSubscriber() {

            @Override
            public void onNext(Object o) {
                // The response is cast to TaskDetailsResult, the type this call delivers.
                handleResult((TaskDetailsResult)o);
            }

            public void handleResult(TaskDetailsResult result) {
                // ResultChecker decides whether the response counts as success. On success the
                // content becomes visible even when the body is null; in that case the views keep
                // their layout text.
                if (ResultChecker.checkResult(VehiclelTaskDetailsActivity.this, result)) {
                    scrollView.setVisibility(View.VISIBLE);
                    taskDetails = result.re;
                    if (taskDetails != null) {
                        showTaskDetails(taskDetails);
                    }
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorPage.showLoadError();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A transport failure is shown the same way as a rejected result: content hidden
                // and error page shown.
                scrollView.setVisibility(View.GONE);
                errorPage.showLoadError();
            }
        });
    }

    /**
     * Fills every detail view from one response. Plain strings go through setTextOrDefault, while
     * vehicle type, mileage and use nature are composed here.
     */
    private void showTaskDetails(TaskDetailsBean taskDetail) {
        setTextOrDefault(saleNoText, taskDetail.saleNo);
        setTextOrDefault(reportNoText, taskDetail.reportNo);
        setTextOrDefault(vehicleStateText, taskDetail.taskStatus);
        setTextOrDefault(vehicleResultText, taskDetail.result);
        setTextOrDefault(dealerNameText, taskDetail.dName);
        setTextOrDefault(responsibleNameText, taskDetail.principalName);
        setTextOrDefault(phoneText, taskDetail.principalTel);
        setTextOrDefault(dealerAddressText, taskDetail.dAddress);
        setTextOrDefault(brandText, taskDetail.brandName);
        // Series and model are joined with no separator, and an empty result stays empty rather
        // than becoming "--". For example, series "S1" and model "M2" give "S1M2".
        StringBuilder modelbuilder = new StringBuilder();
        if (!StringUtils.isEmpty(taskDetail.seriesName)) {
            modelbuilder.append(taskDetail.seriesName);
        }
        if (!StringUtils.isEmpty(taskDetail.modelName)) {
            modelbuilder.append(taskDetail.modelName);
        }
        vehicleTypeText.setText(modelbuilder.toString());
        setTextOrDefault(frameNumberText, taskDetail.frameNo);
        setTextOrDefault(engineNumberText, taskDetail.engineNo);
        setTextOrDefault(licenseNoText, taskDetail.licenseNo);
        setTextOrDefault(firstCardDateText, taskDetail.brandDate);
        // A non-null mileage gets the task_kilometre text appended; for example, 120 shows as 120
        // followed by that text. A null mileage shows "--".
        if (taskDetail.miles != null) {
            mileageText.setText(taskDetail.miles + getString(ResourceIds.StringRes.task_kilometre));
        } else {
            mileageText.setText("--");
        }
        // Codes 1 to 4 map to fixed labels. A missing code shows "--", and any other code leaves
        // the label empty.
        String useNatureText = "";
        if (!IntegerUtils.isNull(taskDetail.useNature)) {
            if (taskDetail.useNature == 1) {
                useNatureText = getString(ResourceIds.StringRes.task_non_operating);
            } else if (taskDetail.useNature == 2) {
                useNatureText = getString(ResourceIds.StringRes.task_operation);
            } else if (taskDetail.useNature == 3) {
                useNatureText = getString(ResourceIds.StringRes.task_lease);
            } else if (taskDetail.useNature == 4) {
                useNatureText = getString(ResourceIds.StringRes.task_ying_or_wrong);
            }
        } else {
            useNatureText = "--";
        }
        propertiesText.setText(useNatureText);
        setTextOrDefault(bodyColorText, taskDetail.colorName);
        setTextOrDefault(interiorColorText, taskDetail.innerColorName);
        setTextOrDefault(compulsoryInsuranceText, taskDetail.qiangxianDate);
        setTextOrDefault(yearlyInspectionText, taskDetail.inspectionDate);
        setTextOrDefault(registerText, taskDetail.registerCertificateNo);
        setTextOrDefault(ownerNameText, taskDetail.carOwner);

        // Only an explicit false shows the new-report button; true or null show the view-report
        // button. This method only ever makes a button visible and never hides one.
        if (taskDetail.isExistValidReport != null && taskDetail.isExistValidReport == false) {
            newReportButton.setVisibility(View.VISIBLE);
        } else {
            seeReportButton.setVisibility(View.VISIBLE);
        }

        // Status 1 hides the report number and result rows, and status 2 shows them. A missing or
        // other status leaves their visibility unchanged.
        if (!IntegerUtils.isNull(taskDetail.taskStatusId)) {
            if (taskDetail.taskStatusId == 1) {//待检测
                vehicleNumberLayout.setVisibility(View.GONE);
                vehicleResultLayout.setVisibility(View.GONE);
            } else if (taskDetail.taskStatusId == 2) {//已检测
                vehicleNumberLayout.setVisibility(View.VISIBLE);
                vehicleResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the content, or "--" when StringUtils.isEmpty reports it empty, so absent fields read
     * the same across the screen.
     */
    private void setTextOrDefault(TextView textView, String content) {
        if (!StringUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("--");
        }
    }

    /**
     * Collects what the report edit screen needs. The task id is always set; sale number, dealer,
     * frame number and the brand, series and model ids and names are added only once details have
     * loaded.
     */
    private ValidationReportEditBean buildReportEditBean() {
        ValidationReportEditBean vReportEditBean = new ValidationReportEditBean();
        vReportEditBean.taskId = taskId;
        if (taskDetails != null) {
            vReportEditBean.saleNo = taskDetails.saleNo;
            vReportEditBean.dId = taskDetails.dId;
            vReportEditBean.dName = taskDetails.dName;

            vReportEditBean.modelId = taskDetails.modelId;
            vReportEditBean.frameNo = taskDetails.frameNo;
            vReportEditBean.modelName = taskDetails.modelName;
            vReportEditBean.seriesName = taskDetails.seriesName;
            vReportEditBean.brandId = taskDetails.brandId;
            vReportEditBean.brandName = taskDetails.brandName;
            vReportEditBean.seriesId = taskDetails.seriesId;

        }
        return vReportEditBean;
    }

    /**
     * The report detail screen always gets the task id. The report and dealer ids are added only
     * after details have loaded.
     */
    private ValidationReportDetailBean buildReportDetailBean() {
        ValidationReportDetailBean vReportDetailBean = new ValidationReportDetailBean();
        vReportDetailBean.taskId = taskId;
        if (taskDetails != null) {
            vReportDetailBean.reportId = taskDetails.reportId;
            vReportDetailBean.dId = taskDetails.dId;
        }
        return vReportDetailBean;
    }

    /**
     * Handles the answer to the request made in onClick, matched by code 16. For each CALL_PHONE
     * entry it either dials or shows the task_please_permission_phone toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            // permissions and grantResults are parallel arrays, so one index pairs a permission
            // with its result.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CALL_PHONE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    } else {
                        //用户为拨打电话权限进行点拒绝处理
                        ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.task_please_permission_phone));
                    }
                }
            }
        }
    }
}
