/*
 * Screen for creating or editing a vehicle validation report. It shows the distributor and vehicle
 * details from the edit bean passed in the Intent, collects photos in four categories plus a
 * qualified/unqualified result, and submits everything in one request. Photos are grouped by the
 * type codes 22 to 25. The same code chooses the list in distributePhotos, the ImageUploadManager
 * built in fillReportData, the manager that receives onActivityResult, and the list rewritten by
 * onImagesChanged. On API 23 and above, location/phone-state, camera and storage permissions are
 * requested as a chain, and any denial closes the screen.
 */
package com.ixberel.dms_module.validation.reports.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.PermissionHelper;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ContainsEmojiEditText;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.previewphoto.ImageUploadManager;
import com.ixberel.dms_module.validation.list.view.ValidationListActivity;
import com.ixberel.dms_module.validation.reports.http.DistReportInfoDto;
import com.ixberel.dms_module.validation.reports.http.UploadImgModel;
import com.ixberel.dms_module.validation.reports.http.ValidationEditRequest;
import com.ixberel.dms_module.validation.reports.http.ValidationEditResult;
import com.ixberel.dms_module.validation.reports.http.ValidationEditTask;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.views.detailview.DetailItemWithArrow;
import com.ixberel.dms_module.validation.views.detailview.DetailPhotoView;
import com.ixberel.dms_module.widget.OnResultSelectedListener;
import com.ixberel.dms_module.widget.ResultSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener in three roles: clicks on the submit button and the result row, text
 * changes in the failure reason, and image changes from all four upload managers. It tells the
 * four managers apart only by their type code.
 */
public class ValidationReportsEditActivity extends BaseActivity implements View.OnClickListener, ContainsEmojiEditText.OnTextAfterChangedListener, ImageUploadManager.OnImageListChangeListener {

    private CommonTitleBarLayout titleBar;
    private TextView validationNoTitle, validateTimeTitle, validatorTitle, validationResultTitle;
    private TextView validationNoView, distributorNameView, vehicleModelView, frameNoView, validateTimeView, validatorView, validationResultView;
    private DetailPhotoView reportPhotosView, drivingLicenceView, vehiclePhotosView, vehicleRegisterView;
    private DetailItemWithArrow validateResultLayout;
    private RelativeLayout validationFailedLayout;
    private ContainsEmojiEditText failedReasonEdit;
    private TextView textLimitView, submitButton;

    private ResultSelectDialog resultDialog;
    /**
     * Selected result: -1 means nothing chosen yet and blocks submit, 1 means qualified and 0
     * means unqualified. It is set by setValidateResult, or copied from an existing report in
     * fillReportData.
     */
    private int resultId = -1;
    private String resultText;

    /**
     * Blocks a second submit while a request is in flight. It is cleared in both the success and
     * the error callback, so a failed request can be retried.
     */
    private boolean submitting = false;

    //for validation report edit
    private ImageUploadManager reportPicker;
    private ImageUploadManager drivingLicencePicker;
    private ImageUploadManager vehiclePicker;
    private ImageUploadManager vehicleRegisterPicker;
    /**
     * Type code of the last picker that reported a removed image. onActivityResult falls back to
     * it when the returned Intent has no readable type extra.
     */
    private int pickerType;

    private ValidationReportEditBean editBean;
    private DistReportInfoDto reportInfo;
    /**
     * One list per photo group, kept in step with the grids through onImagesChanged. Submit
     * validation and the request's picList are both built from these lists.
     */
    private List<UploadImgModel> reportPhotos, drivingLicencePhotos, vehiclePhotos, vehicleRegisterPhotos;
    /**
     * Requested first, with request code 52. Camera (54) and then storage (53) are requested only
     * after each earlier group has been fully granted.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    public String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation_reports_edit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23 M版本 需要运行时权限
            checkPermissions();
        }

        titleBar = findViewById(R.id.title_bar);

        validationNoTitle = findViewById(R.id.validation_no_title);
        validateTimeTitle = findViewById(R.id.validate_time_title);
        validatorTitle = findViewById(R.id.validator_title);
        validationResultTitle = findViewById(R.id.validation_result_title);

        validationNoView = findViewById(R.id.validation_no);
        distributorNameView = findViewById(R.id.distributor_name);
        vehicleModelView = findViewById(R.id.vehicle_model);
        frameNoView = findViewById(R.id.frame_no);
        validateTimeView = findViewById(R.id.validate_time);
        validatorView = findViewById(R.id.validator);
        validationResultView = findViewById(R.id.validation_result);

        reportPhotosView = findViewById(R.id.validation_reports_photos);
        drivingLicenceView = findViewById(R.id.driving_licence_photos);
        vehiclePhotosView = findViewById(R.id.vehicle_photos);
        vehicleRegisterView = findViewById(R.id.vehicle_register_photos);

        validateResultLayout = findViewById(R.id.validate_result_layout);
        validationFailedLayout = findViewById(R.id.validation_failed_layout);
        failedReasonEdit = findViewById(R.id.validate_failed_reason);
        textLimitView = findViewById(R.id.text_limit);
        submitButton = findViewById(R.id.report_submit_button);

        // reportInfo is null for a new report, and fillReportData uses that to choose create mode
        // or edit mode. editBean is dereferenced without a null check, so every launch must supply
        // it. Both must be read before initViews, which fills the views from them.
        reportInfo = (DistReportInfoDto) getIntent().getSerializableExtra("distReportInfo");
        editBean = (ValidationReportEditBean) getIntent().getSerializableExtra("validation_report_edit_key");
        initViews();
    }

    //请求权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermissions() {
        // Asks only for the first group that is still missing; onRequestPermissionsResult
        // continues the chain. For example, with location already granted but camera missing, only
        // code 54 is requested here, and storage follows after the camera grant.
        PermissionHelper mHelper = PermissionHelper.of(this);
        if (!mHelper.hasAllPermissions(requiredPermissions)) {
            requestPermissions(requiredPermissions, 52);
        } else {
            if (!mHelper.hasAllPermissions(cameraPermissions)) {
                requestPermissions(cameraPermissions, 54);
            } else {
                if (!mHelper.hasAllPermissions(storagePermissions)) {
                    requestPermissions(storagePermissions, 53);
                }
            }
        }
    }


    private void initViews() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(this);
        // The time, validator and read-only result rows are hidden because on this screen the
        // result is picked through validateResultLayout.
        validateTimeTitle.setVisibility(View.GONE);
        validateTimeView.setVisibility(View.GONE);
        validatorTitle.setVisibility(View.GONE);
        validatorView.setVisibility(View.GONE);
        validationResultTitle.setVisibility(View.GONE);
        validationResultView.setVisibility(View.GONE);

        validateResultLayout.setOnClickListener(this);
        validateResultLayout.setDetailContent(getString(R.string.choose_hint));

        failedReasonEdit.setOnTextAfterChangedListener(this);

        // Order matters: position 0 must be qualified and position 1 unqualified, to match the
        // branches in the selection listener below.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.qualified));
        arrayList.add(getString(R.string.unqualified));

        textLimitView.setText(getString(R.string.default_text_limit));
        resultDialog = new ResultSelectDialog(this, arrayList, 1, new OnResultSelectedListener() {
            @Override
            public void onResultSelected(int position, String resultString, ArrayList<String> stringArrayList, int requestCode) {
                validateResultLayout.setDetailContent(resultString);
                // Choosing qualified hides the failure-reason section but keeps any text typed
                // there. buildEditRequest only sends that text when resultId is 0.
                if (position == 0) {
                    setValidateResult(true);
                    validationFailedLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    setValidateResult(false);
                    validationFailedLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must run after resultDialog is created and the default counter text is set, because edit
        // mode overwrites both the result row and the counter.
        fillReportData(reportInfo);
    }

    /**
     * Turns the dialog choice into the ids the request uses: true gives resultId 1 with the
     * qualified label, false gives 0 with the unqualified label.
     */
    private void setValidateResult(boolean result) {
        if (result) {
            resultText = getString(R.string.qualified);
            resultId = 1;
        } else {
            resultText = getString(R.string.unqualified);
            resultId = 0;
        }
    }

    private void fillReportData(DistReportInfoDto info) {
        distributorNameView.setText(editBean.dName);
        String vModel = editBean.modelName + " " + editBean.seriesName;
        vehicleModelView.setText(vModel);
        frameNoView.setText(editBean.frameNo);
        validationFailedLayout.setVisibility(View.GONE);
        // The lists are created fresh here, before distributePhotos fills them and before the
        // pickers are built from them.
        reportPhotos = new ArrayList<>();
        drivingLicencePhotos = new ArrayList<>();
        vehiclePhotos = new ArrayList<>();
        vehicleRegisterPhotos = new ArrayList<>();
        if (null == info) {//newCreate
            validationNoTitle.setVisibility(View.GONE);
            validationNoView.setVisibility(View.GONE);
            titleBar.setTitleText(getString(R.string.validation_report_new));
        } else {
            validationNoTitle.setVisibility(View.VISIBLE);
            validationNoView.setVisibility(View.VISIBLE);
            validationNoView.setText(info.reportNo);
            distributePhotos(info.picList);
            titleBar.setTitleText(getString(R.string.validation_report_edit));
            resultText = info.result;
            resultId = IntegerUtils.unboxOrZero(info.resultId);
            validateResultLayout.setDetailContent(info.result);
            // unboxOrZero treats a null resultId as 0, so a report with no stored result shows the
            // failure section and its comment.
            if (IntegerUtils.unboxOrZero(info.resultId) == 1) {
                validationFailedLayout.setVisibility(View.GONE);
            } else {
                validationFailedLayout.setVisibility(View.VISIBLE);
                failedReasonEdit.setText(info.comment);
                // The counter shows the comment length followed by a suffix; for example, a
                // 12-character comment gives 12 plus text_limit_suffix. A null comment shows the
                // default text instead.
                textLimitView.setText(null == info.comment ? getString(R.string.default_text_limit) : info.comment.length() + getString(R.string.text_limit_suffix));
            }
        }

        // Each manager gets its type code, this activity as context and listener, the grid it
        // drives, a numeric argument (1 for the report group, 15 for the others) and its starting
        // images. The starting images are null when a group has no existing photos.
        reportPicker = ImageUploadManager.create(22, this, this, reportPhotosView.imageGrid, 1, null, toImageGridBean(reportPhotos));
        drivingLicencePicker = ImageUploadManager.create(23, this, this, drivingLicenceView.imageGrid, 15, null, toImageGridBean(drivingLicencePhotos));
        vehiclePicker = ImageUploadManager.create(24, this, this, vehiclePhotosView.imageGrid, 15, null, toImageGridBean(vehiclePhotos));
        vehicleRegisterPicker = ImageUploadManager.create(25, this, this, vehicleRegisterView.imageGrid, 15, null, toImageGridBean(vehicleRegisterPhotos));
    }

    /**
     * Sorts the server's photos into the four lists by type. Photos with any other type are
     * dropped silently, so they are also missing from the picList that is sent back.
     */
    private void distributePhotos(List<UploadImgModel> picList) {
        if (null == picList || picList.isEmpty()) return;
        for (UploadImgModel photo : picList) {
            switch (photo.type) {
                case 22:
                    reportPhotos.add(photo);
                    break;
                case 23:
                    drivingLicencePhotos.add(photo);
                    break;
                case 24:
                    vehiclePhotos.add(photo);
                    break;
                case 25:
                    vehicleRegisterPhotos.add(photo);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int type;
        // Works out which picker the result belongs to. It tries the vehicle_inventory_detail_type
        // extra first, then preview_item_image_type, then pickerType. A null data, a missing extra
        // or non-numeric text all throw and are caught, so a result with no extras goes to the
        // picker recorded by onImageRemoved.
        try {
            type = Integer.parseInt(data.getStringExtra("vehicle_inventory_detail_type"));
        } catch (Exception e) {
            try {
                type = Integer.parseInt(data.getStringExtra("preview_item_image_type"));
            } catch (Exception e2) {
                type = pickerType;
            }
        }
        // Results whose type is not 22 to 25 are ignored.
        switch (type) {
            case 22:
                reportPicker.onActivityResult(requestCode, resultCode, data);
                break;
            case 23:
                drivingLicencePicker.onActivityResult(requestCode, resultCode, data);
                break;
            case 24:
                vehiclePicker.onActivityResult(requestCode, resultCode, data);
                break;
            case 25:
                vehicleRegisterPicker.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_submit_button) {
            if (checkSubmitValid()) {
                // Only runs once validation passes, so a blocked submit is never counted.
                MobclickAgent.onEvent(getApplicationContext(), "DMS_VALIDATION_SUBMIT");
                submitReport(buildEditRequest());
            }
        } else if (v.getId() == R.id.validate_result_layout) {
            // Does not show the dialog while the activity is finishing, and swallows any exception
            // that show throws.
            if (resultDialog != null && !isFinishing()) {
                try {
                    resultDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks in a fixed order and toasts only the first problem found: exactly one report photo,
     * at least one photo in each other group, a chosen result and, when unqualified, a non-blank
     * reason. The counts come from the lists, which only hold images that have a URL.
     */
    private boolean checkSubmitValid() {
        if (reportPhotos.size() != 1) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_report_photo_alert));
        } else if (drivingLicencePhotos.isEmpty()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_driving_licence_alert));
        } else if (vehiclePhotos.isEmpty()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_vehicle_photo_alert));
        } else if (vehicleRegisterPhotos.isEmpty()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_vehicle_register_alert));
        } else if (resultId == -1) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_validate_result_alert));
        } else if (resultId == 0 && failedReasonEdit.getText().toString().trim().length() <= 0) {
            ToastUtils.show(getApplicationContext(), getString(R.string.no_validate_failed_reason_alert));
        } else {
            return true;
        }
        return false;
    }

    private void submitReport(ValidationEditRequest rq) {
        // A tap that arrives while a request is pending is dropped without any message.
        if (submitting) return;
        submitting = true;
        ValidationEditTask task = new ValidationEditTask(this, rq);
        new RequestExecutor().executeRequest(task, new HttpSubscriber<ValidationEditResult>() {
            @Override
            public void onNext(ValidationEditResult result) {
                handleResult(result);
            }

            public void handleResult(ValidationEditResult result) {
                submitting = false;
                // Only a passing result navigates away. On failure ResultChecker handles the
                // feedback, and the user stays here with submitting cleared so they can retry.
                if (ResultChecker.checkResult(getApplicationContext(), result)) {
                    Intent intent = new Intent(ValidationReportsEditActivity.this, ValidationListActivity.class);
                    // Clearing the task leaves the list screen as the only one left. The extra
                    // tells that screen it was reached from this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(ValidationListActivity.skipFromReportEditKey, true);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                submitting = false;
            }
        });
    }

    /**
     * Copies the distributor and vehicle fields from editBean. id, taskId and saleNo are set only
     * when present; otherwise the request keeps its own defaults, which separates a new report
     * from an edit.
     */
    private ValidationEditRequest buildEditRequest() {
        ValidationEditRequest rq = new ValidationEditRequest();
        rq.validatorId = UserCache.getLong(this, "validatorId");
        if (null != editBean.id) {
            rq.id = editBean.id;
        }
        rq.dId = editBean.dId;
        if (null != editBean.taskId) {
            rq.taskId = editBean.taskId;
        }
        if (null != editBean.saleNo) {
            rq.saleNo = editBean.saleNo;
        }
        rq.dName = editBean.dName;
        rq.modelId = editBean.modelId;
        rq.modelName = editBean.modelName;
        rq.seriesId = editBean.seriesId;
        rq.seriesName = editBean.seriesName;
        rq.brandId = editBean.brandId;
        rq.brandName = editBean.brandName;
        rq.frameNo = editBean.frameNo;
        // Any resultId other than 0 is sent as 1. The reason is sent only for unqualified, trimmed
        // the same way checkSubmitValid tested it.
        if (resultId == 0) {
            rq.comment = failedReasonEdit.getText().toString().trim();
            rq.resultId = 0;
            rq.result = resultText;
        } else {
            rq.resultId = 1;
            rq.result = resultText;
        }
        rq.picList = collectAllPictures();
        return rq;
    }

    /**
     * Flattens the four lists into one picList in the order report, licence, vehicle, register.
     * Each item keeps its type, so the lists can be regrouped later, as distributePhotos does on
     * load.
     */
    private List<UploadImgModel> collectAllPictures() {
        ArrayList<UploadImgModel> result = new ArrayList<>();
        result.addAll(reportPhotos);
        result.addAll(drivingLicencePhotos);
        result.addAll(vehiclePhotos);
        result.addAll(vehicleRegisterPhotos);
        return result;
    }

    @Override
    public void onImagesChanged(int type, List<ListImageGridBean.ImgList> list) {
        // Replaces the whole list instead of merging into it, so the list always mirrors the
        // grid's current contents, removals included.
        switch (type) {
            case 22:
                reportPhotos = toUploadModels(type, list);
                break;
            case 23:
                drivingLicencePhotos = toUploadModels(type, list);
                break;
            case 24:
                vehiclePhotos = toUploadModels(type, list);
                break;
            case 25:
                vehicleRegisterPhotos = toUploadModels(type, list);
                break;
        }
    }

    @Override
    public void onImageRemoved(int type) {
        // Only records the type; the list itself is updated through onImagesChanged.
        pickerType = type;
    }

    private ListImageGridBean toImageGridBean(List<UploadImgModel> list) {
        // Returns null for an empty group, so the matching manager starts with no initial grid.
        if (null == list || list.isEmpty()) return null;
        ListImageGridBean imageGrid = new ListImageGridBean();
        imageGrid.isShowDelBtn = true;
        imageGrid.typeId = 1;
        imageGrid.imageList = toImgList(list);
        return imageGrid;
    }

    private List<ListImageGridBean.ImgList> toImgList(List<UploadImgModel> list) {
        ArrayList<ListImageGridBean.ImgList> result = new ArrayList<>();
        for (UploadImgModel model : list) {
            // ImgList is an inner class, so each instance needs an enclosing ListImageGridBean.
            ListImageGridBean.ImgList img = (new ListImageGridBean()).new ImgList();
            img.imageType = model.type;
            img.imageUrl = model.imgUrl;
            result.add(img);
        }
        return result;
    }

    /**
     * Skips entries whose imageUrl is empty, so an image without a URL yet is left out. For
     * example, a grid with two uploaded images and one pending one yields a list of two.
     */
    private ArrayList<UploadImgModel> toUploadModels(int type, List<ListImageGridBean.ImgList> list) {
        ArrayList<UploadImgModel> result = new ArrayList<>();
        for (ListImageGridBean.ImgList img : list) {
            UploadImgModel model = new UploadImgModel();
            if (!TextUtils.isEmpty(img.imageUrl)) {
                model.type = type;
                model.imgUrl = img.imageUrl;
                result.add(model);
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code advances the chain only if every permission in that group was granted: 52
        // leads to 54, and 54 leads to 53.
        switch (requestCode) {
            case 52://ACCESS_COARSE_LOCATION
                // Stops at the first denied permission and shows the dialog once, without asking
                // for the next group.
                boolean allPass = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allPass = false;
                        showPermissionDeniedDialog();
                        break;
                    }
                }
                if (allPass) {
                    requestPermissions(cameraPermissions, 54);
                }
                break;
            case 53://WRITE_EXTERNAL_STORAGE
                // Storage is the last step of the chain, so nothing further is requested.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionDeniedDialog();
                        break;
                    }
                }
                break;
            case 54://CAMERA
                allPass = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allPass = false;
                        showPermissionDeniedDialog();
                        break;
                    }
                }
                if (allPass) {
                    requestPermissions(storagePermissions, 53);
                }
                break;
        }
    }

    private void showPermissionDeniedDialog() {
        // A dialog that cannot be cancelled, whose only button finishes the activity. The screen
        // therefore cannot be used once a required permission is denied.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_required_permission_alert).setMessage(R.string.notifyMsg)
                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        if (alertDialog.isShowing()) {
            return;
        }
        // Not shown while the activity is already finishing.
        if (!isFinishing()) {
            builder.show();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases each manager's compressor, then drops the references to the managers and the
        // photo lists.
        super.onDestroy();
        if (reportPicker != null) {
            reportPicker.releaseCompressor();
            reportPicker = null;
        }
        if (drivingLicencePicker != null) {
            drivingLicencePicker.releaseCompressor();
            drivingLicencePicker = null;
        }
        if (vehiclePicker != null) {
            vehiclePicker.releaseCompressor();
            vehiclePicker = null;
        }
        if (vehicleRegisterPicker != null) {
            vehicleRegisterPicker.releaseCompressor();
            vehicleRegisterPicker = null;
        }
        reportPhotos = null;
        drivingLicencePhotos = null;
        vehiclePhotos = null;
        vehicleRegisterPhotos = null;
    }

    @Override
    public void onTextAfterChanged(EditText editText) {
        // Refreshes the counter on every edit with the raw length; for example, "ab c" shows 4
        // plus the suffix. It counts spaces, while the submit check uses the trimmed text.
        textLimitView.setText(editText.getText().toString().length() + getString(R.string.text_limit_suffix));
    }
}
