/*
 * Shows one inspection report read-only and opens the edit screen, either to edit the report or to
 * report again. onCreate finds the views, then initData reads the payload, wires the
 * listeners and calls loadDetail. On success, bindReport fills the text fields, sorts the images
 * into four per-type lists through classifyImages and bindPhotos, and chooses which bottom buttons
 * remain. Any failure swaps the content for the error page, whose retry calls loadDetail again.
 * The fetched distReportInfo is shared state that onClick later copies into the edit Intent.
 */
package com.ixberel.dms_module.validation.reports.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.base_module.widget.listimggrid.ListImageGridLayout;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.previewphoto.activity.PreViewPhotoActivity;
import com.ixberel.dms_module.validation.reports.http.DistReportInfoDto;
import com.ixberel.dms_module.validation.reports.http.UploadImgModel;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailRequest;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailResult;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailTask;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.views.detailview.DetailPhotoView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 验货报告详情界面
 */
public class ValidationReportsDetailActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBarLayout titleBar;
    /**
     * Text views filled by bindReport; validator is the only one not set from the report itself.
     */
    private TextView validationNo, distributorName, vehicleModel, frameNo, validateTime, validator, validationResult;
    /**
     * One photo section per image list; bindPhotos shows or hides each one.
     */
    private DetailPhotoView validationReportsPhotos, drivingLicencePhotos, vehiclePhotos, vehicleRegisterPhotos;
    private RelativeLayout validationFailedLayout;
    private TextView validateFailedReason, textLimit;
    private LinearLayout bottomLayout;
    private TextView reportEditButton, reportNewButton;
    private ErrorPage errorView;
    private ScrollView scrollView;
    private View bottomDivider;
    /**
     * Read once in initData; it supplies the ids for every load, and onClick copies its
     * taskId and reportId.
     */
    private ValidationReportDetailBean reportDetailBean;
    /**
     * Assigned from result.re.dist when a load passes ResultChecker with a non-null re; onClick
     * reads it to fill the edit payload.
     */
    private DistReportInfoDto distReportInfo;

    /**
     * 验货文档
     */
    private List<UploadImgModel> validationReportImages;
    /**
     * 行车执照
     */
    private List<UploadImgModel> drivingLicenceImages;
    /**
     * 车辆照片
     */
    private List<UploadImgModel> vehicleImages;
    /**
     * 车辆登记照片
     */
    private List<UploadImgModel> vehicleRegisterImages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_validation_reports_detail);
        titleBar = (CommonTitleBarLayout) findViewById(ResourceIds.IdRes.title_bar);
        validationNo = (TextView) findViewById(ResourceIds.IdRes.validation_no);
        distributorName = (TextView) findViewById(ResourceIds.IdRes.distributor_name);
        vehicleModel = (TextView) findViewById(ResourceIds.IdRes.vehicle_model);
        frameNo = (TextView) findViewById(ResourceIds.IdRes.frame_no);
        validateTime = (TextView) findViewById(ResourceIds.IdRes.validate_time);
        validator = (TextView) findViewById(ResourceIds.IdRes.validator);
        validationResult = (TextView) findViewById(ResourceIds.IdRes.validation_result);
        validationReportsPhotos = (DetailPhotoView) findViewById(ResourceIds.IdRes.validation_reports_photos);
        drivingLicencePhotos = (DetailPhotoView) findViewById(ResourceIds.IdRes.driving_licence_photos);
        vehiclePhotos = (DetailPhotoView) findViewById(ResourceIds.IdRes.vehicle_photos);
        vehicleRegisterPhotos = (DetailPhotoView) findViewById(ResourceIds.IdRes.vehicle_register_photos);
        validationFailedLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.validation_failed_layout);
        validateFailedReason = (TextView) findViewById(ResourceIds.IdRes.validate_failed_reason);
        textLimit = (TextView) findViewById(ResourceIds.IdRes.text_limit);
        bottomLayout = (LinearLayout) findViewById(ResourceIds.IdRes.bottom_layout);
        reportEditButton = (TextView) findViewById(ResourceIds.IdRes.report_edit_button);
        reportNewButton = (TextView) findViewById(ResourceIds.IdRes.report_new_button);
        errorView = (ErrorPage) findViewById(ResourceIds.IdRes.error_view);
        scrollView = (ScrollView) findViewById(ResourceIds.IdRes.scroll_view);
        bottomDivider = findViewById(ResourceIds.IdRes.bottom_divider);
        // Called last so every view field is assigned before listeners are attached and the first
        // load starts.
        initData();
    }

    private void initData() {
        // A NullPointerException thrown while reading the extra is caught and printed, and the
        // bean then stays null.
        try {
            reportDetailBean = (ValidationReportDetailBean) getIntent().getSerializableExtra(
                    "validation_report_detail_key");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Without the payload there are no ids to request, so the screen shows a notice and
        // closes. Returning here stops the listeners and the load below from running.
        if (reportDetailBean == null) {
            ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.valid_report_detail_alert));
            finish();
            return;
        }
        // Fresh empty lists that classifyImages appends to; bindPhotos hides a section whose list
        // stays empty.
        validationReportImages = new ArrayList<>();
        drivingLicenceImages = new ArrayList<>();
        vehicleImages = new ArrayList<>();
        vehicleRegisterImages = new ArrayList<>();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reportEditButton.setOnClickListener(this);
        reportNewButton.setOnClickListener(this);

        // Hidden until a load passes ResultChecker, because onClick reads fields from the loaded
        // report.
        bottomLayout.setVisibility(View.GONE);

        // Retry reuses the same payload, so every retried request carries the same ids.
        errorView.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail(reportDetailBean);
            }
        });
        loadDetail(reportDetailBean);
    }

    /**
     * Builds the request from the payload and starts it. Every outcome ends either in bindReport
     * or in showErrorState.
     */
    private void loadDetail(ValidationReportDetailBean reportDetailBean) {
        //请求参数
        ValidationDetailRequest request = new ValidationDetailRequest();
        // A null, zero or negative taskId is left unset on the request; for example, taskId 0
        // sends only dId and reportId.
        if (reportDetailBean.taskId != null && reportDetailBean.taskId > 0) {
            request.taskId = reportDetailBean.taskId;
        }
        request.dId = reportDetailBean.dId;
        request.reportId = reportDetailBean.reportId;
        ValidationDetailTask task = new ValidationDetailTask(ValidationReportsDetailActivity.this, request);
        // The subscriber passes a delivered response to handleResult and sends a failure to
        // showErrorState.
        new RequestExecutor().executeRequest(task, new HttpSubscriber() {
            @Override
            public void onNext(Object res) {
                handleResult((ValidationDetailResult) res);
            }

            public void handleResult(ValidationDetailResult result) {
                // Defaults to false, so a missing allowEdit hides the edit path.
                boolean showEdit = false;
                if (result == null) {
                    showErrorState();
                } else if (ResultChecker.checkResult(getApplicationContext(), result)) {
                    // ResultChecker passed, so the content and bottom bar are shown before re is
                    // checked; showErrorState hides them again if re or its dist is null.
                    errorView.hide();
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (result.re == null || result.re.dist == null) {
                        showErrorState();
                    } else {
                        distReportInfo = result.re.dist;
                        // Only a non-null allowEdit overrides the false default; unboxing a null
                        // Boolean would throw here.
                        if (result.re.allowEdit != null) {
                            showEdit = result.re.allowEdit;
                        }
                        bindReport(distReportInfo, showEdit);
                    }
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Runs HttpSubscriber's own onError first, then switches the page to the retry
                // state.
                super.onError(e);
                showErrorState();
            }
        });
    }


    /**
     * 显示刷新页面
     */
    private void showErrorState() {
        // Hides the content and the bottom bar together so no buttons stay clickable under the
        // error page.
        scrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorView.showLoadError();
    }

    /**
     * Fills every section from the report; showEdit is the server's allowEdit, with null read as
     * false.
     */
    private void bindReport(DistReportInfoDto reportInfo, boolean showEdit) {
        if (reportInfo != null) {
            // 验货报告.
            validationNo.setText(reportInfo.reportNo);
            // 经销商.
            distributorName.setText(reportInfo.dName);
            // 出货车型车系.
            vehicleModel.setText(reportInfo.modelName + " " + reportInfo.seriesName);
            // 车架号.
            frameNo.setText(reportInfo.frameNo);
            // 验货日期.
            validateTime.setText(reportInfo.reportTime);
            // 验货人.
            String validatorName = UserCache.getString(getApplicationContext(), "validatorName");
            // The validator name comes from UserCache, not from the report, and a missing value
            // shows as empty text.
            if (validatorName == null) {
                validatorName = "";
            }
            validator.setText(validatorName);
            // 验货结论.
            validationResult.setText(reportInfo.result);

            // When unboxOrZero turns resultId into 0, the failure-reason block is shown; any other
            // code hides it.
            if (IntegerUtils.unboxOrZero(reportInfo.resultId) == 0) {
                // 验货失败原因.
                validationFailedLayout.setVisibility(View.VISIBLE);
                // With an empty comment, the reason and the counter keep their layout text; only
                // the block becomes visible.
                if (!TextUtils.isEmpty(reportInfo.comment)) {
                    validateFailedReason.setText(reportInfo.comment);
                    // Inside this branch the comment is non-empty, so the counter is its length
                    // plus the suffix; for example, a 12-character reason shows 12 followed by the
                    // text_limit_suffix string.
                    textLimit.setText(reportInfo.comment == null ? getString(ResourceIds.StringRes
                            .default_text_limit) : reportInfo.comment.length() + getString(ResourceIds.StringRes
                            .text_limit_suffix));
                }
            } else {
                validationFailedLayout.setVisibility(View.GONE);
            }
            // 验货照片.
            classifyImages(reportInfo.picList);
            // Each section is filled from its own list; an empty list hides that DetailPhotoView.
            bindPhotos(validationReportImages, validationReportsPhotos);
            bindPhotos(drivingLicenceImages, drivingLicencePhotos);
            bindPhotos(vehicleImages, vehiclePhotos);
            bindPhotos(vehicleRegisterImages, vehicleRegisterPhotos);

            // 底栏.
            bottomLayout.setVisibility(View.VISIBLE);
            // When isValid is 0, the edit button is hidden and report-again remains. If the task
            // already has a valid report, the whole bar and the divider go as well.
            if (reportInfo.isValid == 0) {
                reportEditButton.setVisibility(View.GONE);
                if (reportInfo.isExistValidReport != null && reportInfo.isExistValidReport) {
                    // 任务有有效报告再次上报按钮不显示
                    bottomLayout.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
            } else {
                // For a valid report, allowEdit true keeps only the edit button, and false removes
                // the bar. For example, isValid 1 with allowEdit null shows no buttons.
                if (showEdit) {
                    reportNewButton.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 图片分类
     */
    private void classifyImages(List<UploadImgModel> picList) {
        // With no pictures, all four lists stay empty, so every photo section is hidden.
        if (picList == null || picList.isEmpty()) {
            return;
        }
        for (UploadImgModel item : picList) {
            // Items whose type matches none of the four cases are skipped and never displayed.
            switch (item.type) {
                case 22:
                    // 验货文档.
                    validationReportImages.add(item);
                    break;
                case 23:
                    // 行车执照.
                    drivingLicenceImages.add(item);
                    break;
                case 24:
                    // 车辆照片.
                    vehicleImages.add(item);
                    break;
                case 25:
                    // 车辆登记照片.
                    vehicleRegisterImages.add(item);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The payload is built the same way for both buttons: taskId comes from the opening
        // payload and every other field from distReportInfo.
        ValidationReportEditBean editBean = new ValidationReportEditBean();
        editBean.taskId = reportDetailBean.taskId;
        editBean.dId = distReportInfo.dId;
        editBean.dName = distReportInfo.dName;
        editBean.saleNo = distReportInfo.saleNo;
        editBean.modelId = distReportInfo.modelId;
        editBean.frameNo = distReportInfo.frameNo;
        editBean.modelName = distReportInfo.modelName;
        editBean.seriesName = distReportInfo.seriesName;
        editBean.seriesId = distReportInfo.seriesId;
        editBean.brandId = distReportInfo.brandId;
        editBean.brandName = distReportInfo.brandName;

        Intent intent = new Intent(getApplicationContext(), ValidationReportsEditActivity.class);
        // The report-again path leaves editBean.id null and sends no distReportInfo extra; only
        // the edit path sets id and attaches the full report.
        if (id == ResourceIds.IdRes.report_new_button) {
            //友盟统计 DMS_验货报告-再次上报
            MobclickAgent.onEvent(getApplicationContext(), "DMS_VALIDATION_REPORT_NEW");
        } else if (id == ResourceIds.IdRes.report_edit_button) {
            //友盟统计 DMS_验货报告-编辑
            MobclickAgent.onEvent(getApplicationContext(), "DMS_VALIDATION_REPORT_EDIT");
            editBean.id = reportDetailBean.reportId;
            // distReportInfo can travel as an extra because DistReportInfoDto is Serializable.
            intent.putExtra("distReportInfo", distReportInfo);
        }
        intent.putExtra("validation_report_edit_key", editBean);
        startActivity(intent);
    }

    /**
     * 图片绑定
     */
    private void bindPhotos(List<UploadImgModel> photoList, DetailPhotoView photoView) {
        // A null or empty list hides the section, and nothing in this class makes it visible
        // again.
        if (photoList == null || photoList.isEmpty()) {
            photoView.setVisibility(View.GONE);
        } else {
            setupPhotoGrid(photoView, photoList);
        }
    }

    private void setupPhotoGrid(DetailPhotoView detailPhotoView, final List<UploadImgModel> list) {
        // Delete buttons are turned off because this screen only displays photos.
        detailPhotoView.imageGrid.setShowDelBtn(false);
        // Tapping a thumbnail opens PreViewPhotoActivity with the grid's image list, its image
        // type as a string and the tapped position.
        detailPhotoView.imageGrid.setGridViewItemClickListener(new ListImageGridLayout.GridItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<ListImageGridBean.ImgList> listImg, String
                    imageType, boolean isShowDelBtn) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PreViewPhotoActivity.class);
                intent.putExtra("preview_photo_list", (Serializable) listImg);
                // Concatenating with an empty string turns a null imageType into the text null
                // rather than a null extra.
                intent.putExtra("preview_item_image_type", "" + imageType);
                intent.putExtra("preview_index", position);
                startActivity(intent);
            }
        });
        detailPhotoView.imageGrid.setImageList(toImgList(list));
    }

    /**
     * Converts each upload into a grid entry that holds only its URL, with imageType fixed at 1
     * and the order kept.
     */
    private ArrayList<ListImageGridBean.ImgList> toImgList(List<UploadImgModel> images) {
        ArrayList<ListImageGridBean.ImgList> list = new ArrayList<>();
        // One outer ListImageGridBean serves as the enclosing instance for every inner ImgList
        // created below.
        ListImageGridBean bean = new ListImageGridBean();
        for (UploadImgModel image : images) {
            bean.isShowDelBtn = false;
            ListImageGridBean.ImgList imgInfo = bean.new ImgList();
            imgInfo.imageType = 1;
            imgInfo.imageUrl = image.imgUrl;
            list.add(imgInfo);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are dropped after the base teardown; the null checks only avoid assigning null
        // twice.
        if (validationReportImages != null) {
            validationReportImages = null;
        }
        if (drivingLicenceImages != null) {
            drivingLicenceImages = null;
        }
        if (vehicleImages != null) {
            vehicleImages = null;
        }
        if (vehicleRegisterImages != null) {
            vehicleRegisterImages = null;
        }
    }
}
