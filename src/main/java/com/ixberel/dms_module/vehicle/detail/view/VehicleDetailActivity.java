/*
 * Loads one vehicle's detail and lets the user open its existing validation report or start a new
 * one. onCreate builds the presenter, whose start() finds views, reads the "did" and "frameNo"
 * extras and binds listeners, then requests the detail. The presenter later calls showResult or
 * showError. A successful load fills every text row, using "--" for missing values, and shows
 * exactly one of the two buttons. The loaded bean is kept in detailBean and copied into the bean
 * passed to the next screen.
 */
package com.ixberel.dms_module.vehicle.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.result.VehicleDetailResult;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsEditActivity;
import com.ixberel.dms_module.vehicle.detail.presenter.VehicleDetailPresenter;
import com.ixberel.dms_module.vehicle.detail.model.bean.VehicleDetailBean;
import com.umeng.analytics.MobclickAgent;

public class VehicleDetailActivity extends BaseActivity
    implements View.OnClickListener, VehicleDetailView {

  private Long dId;
  private String frameNo;
  /**
   * Created in onCreate and reused by the retry handler.
   */
  private VehicleDetailPresenter presenter;
  private LinearLayout contentLayout;
  private TextView dNameView;
  private TextView principalNameView;
  private TextView phoneView;
  private TextView addressView;
  private TextView brandView;
  private TextView vehicleView;
  private TextView frameNoView;
  private TextView engineNoView;
  private TextView licenseNoView;
  private TextView brandDateView;
  private TextView milesView;
  private TextView useNatureView;
  private TextView colorNameView;
  private TextView innerColorNameView;
  private TextView qiangxianDateView;
  private TextView inspectionDateView;
  private TextView registerCertificateNoView;
  private TextView carOwnerView;

  private Button lookButton;
  private Button createButton;

  /**
   * Set by showResult from the result; null until a load returns a detail bean.
   */
  private VehicleDetailBean detailBean;
  private ErrorPage errorPage;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.LayoutRes.activity_vehicle_detail);
    // start() must run before loadDetail, since it reads dId and frameNo from the intent; calling
    // loadDetail first would send null values.
    presenter = new VehicleDetailPresenter(this, this);
    presenter.start();
    presenter.loadDetail(dId, frameNo);
  }

  @Override public void readExtras() {
    // Reads the page parameters: a missing "did" gives 0 and a missing "frameNo" gives null.
    dId = getIntent().getLongExtra("did", 0);
    frameNo = getIntent().getStringExtra("frameNo");
  }

  /**
   * Must run before bindListeners and before any result arrives, since every handler below
   * dereferences these fields.
   */
  @Override public void initViews() {
    contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_content);
    dNameView = (TextView) findViewById(ResourceIds.IdRes.dname);
    principalNameView = (TextView) findViewById(ResourceIds.IdRes.name);
    phoneView = (TextView) findViewById(ResourceIds.IdRes.phone);
    addressView = (TextView) findViewById(ResourceIds.IdRes.address);
    brandView = (TextView) findViewById(ResourceIds.IdRes.brand);
    vehicleView = (TextView) findViewById(ResourceIds.IdRes.vehicle);
    frameNoView = (TextView) findViewById(ResourceIds.IdRes.frame_no);
    engineNoView = (TextView) findViewById(ResourceIds.IdRes.engine_no);
    licenseNoView = (TextView) findViewById(ResourceIds.IdRes.license_no);
    brandDateView = (TextView) findViewById(ResourceIds.IdRes.brand_date);
    milesView = (TextView) findViewById(ResourceIds.IdRes.miles);
    useNatureView = (TextView) findViewById(ResourceIds.IdRes.use_nature);
    colorNameView = (TextView) findViewById(ResourceIds.IdRes.color_name);
    innerColorNameView = (TextView) findViewById(ResourceIds.IdRes.inner_color_name);
    qiangxianDateView = (TextView) findViewById(ResourceIds.IdRes.qiangxian_date);
    inspectionDateView = (TextView) findViewById(ResourceIds.IdRes.inspection_date);
    registerCertificateNoView =
        (TextView) findViewById(ResourceIds.IdRes.register_certificate_no);
    carOwnerView = (TextView) findViewById(ResourceIds.IdRes.car_owner);
    lookButton = (Button) findViewById(ResourceIds.IdRes.btn_look);
    createButton = (Button) findViewById(ResourceIds.IdRes.btn_create);
    errorPage = (ErrorPage) findViewById(ResourceIds.IdRes.error_view);
    // Both buttons stay hidden until a load succeeds and fillDetail picks one.
    lookButton.setVisibility(View.GONE);
    createButton.setVisibility(View.GONE);
  }

  /**
   * Both buttons share this activity as their click handler; onClick tells them apart by id.
   */
  @Override public void bindListeners() {
    lookButton.setOnClickListener(this);
    createButton.setOnClickListener(this);
    // A retry reuses the same id and frame number read at start.
    errorPage.setReloadOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.loadDetail(dId, frameNo);
      }
    });
  }

  @Override public void showResult(VehicleDetailResult result) {
    // Any earlier error page is cleared first, so a successful retry removes it.
    errorPage.hide();
    // The model forwards only checked results, but a null result is still handled as a load error.
    if (result == null) {
      errorPage.showLoadError();
      contentLayout.setVisibility(View.GONE);
      lookButton.setVisibility(View.GONE);
      createButton.setVisibility(View.GONE);
      return;
    }
    detailBean = result.re;
    if (detailBean == null) {
      errorPage.showLoadError();
      contentLayout.setVisibility(View.GONE);
      lookButton.setVisibility(View.GONE);
      createButton.setVisibility(View.GONE);
      // When no detail bean comes with the result, the server's msg is also shown as a toast.
      ToastUtils.show(this, result.msg);
      return;
    }

    fillDetail(detailBean);
  }

  /**
   * The throwable is not used: a failed check (null) and a request error both give the same error
   * page, with content and buttons hidden.
   */
  @Override public void showError(Throwable throwable) {
    errorPage.showLoadError();
    contentLayout.setVisibility(View.GONE);
    lookButton.setVisibility(View.GONE);
    createButton.setVisibility(View.GONE);
  }

  /**
   * Assumes a non-null detail; showResult calls this only after checking it. The content area is
   * made visible before any text is set.
   */
  public void fillDetail(VehicleDetailBean detail) {
    contentLayout.setVisibility(View.VISIBLE);
    //button显示判断
    if (detail.isExistValidReport != null && detail.isExistValidReport) {
      createButton.setVisibility(View.GONE);
      lookButton.setVisibility(View.VISIBLE);
    } else {
      lookButton.setVisibility(View.GONE);
      createButton.setVisibility(View.VISIBLE);
    }
    // 经销商名称
    if (!TextUtils.isEmpty(detail.dName)) {
      dNameView.setText(detail.dName);
    } else {
      dNameView.setText("--");
    }

    // 经销商联系人姓名
    if (!TextUtils.isEmpty(detail.principalName)) {
      principalNameView.setText(detail.principalName);
    } else {
      principalNameView.setText("--");
    }

    // 联系人电话
    if (!TextUtils.isEmpty(detail.principalTel)) {
      phoneView.setText(detail.principalTel);
    } else {
      phoneView.setText("--");
    }

    // 地址
    if (!TextUtils.isEmpty(detail.dAddress)) {
      addressView.setText(detail.dAddress);
    } else {
      addressView.setText("--");
    }

    // 车辆品牌
    if (!TextUtils.isEmpty(detail.brandName)) {
      brandView.setText(detail.brandName);
    } else {
      brandView.setText("--");
    }

    // 车型
    if (!TextUtils.isEmpty(detail.seriesName) && !TextUtils.isEmpty(detail.modelName)) {
      vehicleView.setText(detail.seriesName + " " + detail.modelName);
    } else if (!TextUtils.isEmpty(detail.modelName)) {
      vehicleView.setText(detail.modelName);
    } else {
      vehicleView.setText("--");
    }

    // VIN
    if (!TextUtils.isEmpty(detail.frameNo)) {
      frameNoView.setText(detail.frameNo);
    } else {
      frameNoView.setText("--");
    }

    // 发动机号
    if (!TextUtils.isEmpty(detail.engineNo)) {
      engineNoView.setText(detail.engineNo);
    } else {
      engineNoView.setText("--");
    }

    // 牌照号
    if (!TextUtils.isEmpty(detail.licenseNo)) {
      licenseNoView.setText(detail.licenseNo);
    } else {
      licenseNoView.setText("--");
    }

    // 购车行驶证登记日期
    if (!TextUtils.isEmpty(detail.brandDate)) {
      brandDateView.setText(detail.brandDate);
    } else {
      brandDateView.setText("--");
    }

    // 公里数
    if (detail.miles != null) {
      milesView.setText(detail.miles + "公里");
    } else {
      milesView.setText("--");
    }

    // 使用性质
    if (!TextUtils.isEmpty(detail.useNatureName)) {
      useNatureView.setText(detail.useNatureName);
    } else {
      useNatureView.setText("--");
    }

    // 地址
    if (!TextUtils.isEmpty(detail.dAddress)) {
      addressView.setText(detail.dAddress);
    } else {
      addressView.setText("--");
    }

    // 外观颜色
    if (!TextUtils.isEmpty(detail.colorName)) {
      colorNameView.setText(detail.colorName);
    } else {
      colorNameView.setText("--");
    }

    // 内饰颜色
    if (!TextUtils.isEmpty(detail.innerColorName)) {
      innerColorNameView.setText(detail.innerColorName);
    } else {
      innerColorNameView.setText("--");
    }

    // 强险投保日期
    if (!TextUtils.isEmpty(detail.qiangxianDate)) {
      qiangxianDateView.setText(detail.qiangxianDate);
    } else {
      qiangxianDateView.setText("--");
    }

    if (!TextUtils.isEmpty(detail.inspectionDate)) {
      inspectionDateView.setText(detail.inspectionDate);
    } else {
      inspectionDateView.setText("--");
    }

    // 行驶证编号
    if (!TextUtils.isEmpty(detail.registerCertificateNo)) {
      registerCertificateNoView.setText(detail.registerCertificateNo);
    } else {
      registerCertificateNoView.setText("--");
    }

    // 车主
    if (!TextUtils.isEmpty(detail.carOwner)) {
      carOwnerView.setText(detail.carOwner);
    } else {
      carOwnerView.setText("--");
    }
  }

  /**
   * The two ids are checked independently; a view matches at most one of them.
   */
  @Override public void onClick(View v) {
    if (v.getId() == ResourceIds.IdRes.btn_look) {
      openValidationReport();
    }

    if (v.getId() == ResourceIds.IdRes.btn_create) {
      openValidationCreate();
    }
  }

  /**
   * Opens the report detail screen with the loaded vehicle's dealer id and report id.
   */
  public void openValidationReport() {
    MobclickAgent.onEvent(getApplicationContext(), "DMS_VEHICLE_DETAIL_LOOK_BTN");
    Intent intent = new Intent(this, ValidationReportsDetailActivity.class);
    ValidationReportDetailBean bean = new ValidationReportDetailBean();
    // If no detail has loaded, the bean is sent without the dealer and report ids copied in.
    if (detailBean != null) {
      bean.dId = detailBean.dId;
      bean.reportId = detailBean.reportId;
    }
    intent.putExtra("validation_report_detail_key", bean);

    startActivity(intent);
  }

  public void openValidationCreate() {
    MobclickAgent.onEvent(getApplicationContext(), "DMS_VEHICLE_DETAIL_CREATE_BTN");
    Intent intent = new Intent(this, ValidationReportsEditActivity.class);
    // Copies dealer, brand, series, model and frame number into the bean; nothing is copied when
    // no detail has loaded.
    ValidationReportEditBean bean = new ValidationReportEditBean();
    if (detailBean != null) {
      bean.dId = detailBean.dId;
      bean.dName = detailBean.dName;
      bean.modelId = detailBean.modelId;
      bean.modelName = detailBean.modelName;
      bean.seriesName = detailBean.seriesName;
      bean.frameNo = detailBean.frameNo;
      bean.brandId = detailBean.brandId;
      bean.brandName = detailBean.brandName;
      bean.seriesId = detailBean.seriesId;
    }
    intent.putExtra("validation_report_edit_key", bean);

    startActivity(intent);
  }
}
