/*
 * A plain serializable holder for one vehicle's detail: dealer, brand, series and model,
 * identifiers, registration data and validation report status. Numeric and boolean fields are
 * boxed, so any of them may be null, and the detail screen checks miles and isExistValidReport
 * against null before use.
 */
package com.ixberel.dms_module.vehicle.detail.model.bean;

import java.io.Serializable;

public class VehicleDetailBean implements Serializable {

  /** 经销商ID */
  public Long dId;
  /** 经销商名称 */
  public String dName;
  /** 经销商联系人 */
  public String principalName;
  /** 经销商联系人电话 */
  public String principalTel;
  /** 经销商地址 */
  public String dAddress;
  /** 品牌id */
  public Long brandId;
  /** 品牌名称 */
  public String brandName;
  /** 车系id */
  public Long seriesId;
  /** 车系名称 */
  public String seriesName;
  /** 车型id */
  public Long modelId;
  /** 车型名称 */
  public String modelName;
  /** 车架号VIN */
  public String frameNo;
  /** 发动机号 */
  public String engineNo;
  /** 车牌号 */
  public String licenseNo;
  /** 购车行驶证登记日期 */
  public String brandDate;
  /** 里程数 */
  public Double miles;
  /** 使用性质id */
  public Integer useNature;
  /** 使用性质Name */
  public String useNatureName;
  /** 外观颜色名称 */
  public String colorName;
  /** 内饰颜色名称 */
  public String innerColorName;
  /** 强险投保日期 */
  public String qiangxianDate;
  /**
   * The detail screen shows this as-is, and displays "--" when it is empty or null.
   */
  public String inspectionDate;
  /** 行驶证编号 */
  public String registerCertificateNo;
  /** 车主 */
  public String carOwner;
  /** 是否有在系统生效的验车单 */
  public Boolean isExistValidReport;
  /** 验车单ID */
  public Long reportId;
  /** 验车单开单id */
  public Integer resultId;
  /** 验车单开单名称 */
  public String result;
  /** 商家DM上验车状态id */
  public Integer inspectStatusId;
  /** 商家DM上验车状态name */
  public String inspectStatus;
}
