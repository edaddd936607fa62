package com.ixberel.dms_module.net;

import com.ixberel.dms_module.bean.result.BankCityListResult;
import com.ixberel.dms_module.bean.result.BankIssueInfoResult;
import com.ixberel.dms_module.bean.result.BankSampleInfoResult;
import com.ixberel.dms_module.bean.result.BindBankCardResult;
import com.ixberel.dms_module.bean.result.ChangePasswordResult;
import com.ixberel.dms_module.bean.result.LoginOutResult;
import com.ixberel.dms_module.bean.result.OpenBankResult;
import com.ixberel.dms_module.bean.result.VehicleDetailResult;
import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.bean.result.VehicleSearchResult;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.homepage.http.banner.BannerResult;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationResult;
import com.ixberel.dms_module.push.http.BindPushResult;
import com.ixberel.dms_module.secondarywebsite.http.ContentPublishResult;
import com.ixberel.dms_module.task.http.result.TaskDetailsResult;
import com.ixberel.dms_module.task.http.result.TaskVehicleListResult;
import com.ixberel.dms_module.validation.list.http.ValidationListResult;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailResult;
import com.ixberel.dms_module.validation.reports.http.ValidationEditResult;
import com.ixberel.dms_module.versionupdate.VersionUpdateResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit endpoints; every call is a GET with all parameters passed as query strings, save the
 * password change and the bank card lookup and save, which POST them as a form, and each result is
 * wrapped in BaseInterceptResult for the shared interception in RequestExecutor.
 */
public interface ApiService {

    // region homepage

    /**
     * 获取轮播广告
     */
    @GET("mStation/getBanners")
    Observable<BaseInterceptResult<BannerResult>> getBanners(@QueryMap Map<String, String> options);

    /**
     * 获取首页学院和资讯信息
     */
    @GET("mStation/getHomePageInfo")
    Observable<BaseInterceptResult<CollegeAndInformationResult>> getHomePageInfo(
            @QueryMap Map<String, String> options);
    // endregion

    // region taskEntry
    /**
     * 登出
     */
    @GET("4s/logout")
    Observable<BaseInterceptResult<LoginOutResult>> logout(@QueryMap Map<String, String> options);

    /**
     * 绑定推送信息
     */
    @GET("4s/addAccountPushId")
    Observable<BaseInterceptResult<BindPushResult>> bindPush(
            @QueryMap Map<String, String> options);

    /**
     * 获取车辆列表
     */
    @GET("4s/findDistVehicleList")
    Observable<BaseInterceptResult<VehicleListResult>> findVehicleList(
            @QueryMap Map<String, String> options);

    /**
     * 车辆搜索
     */
    @GET("4s/searchDistVehicle")
    Observable<BaseInterceptResult<VehicleSearchResult>> searchVehicle(
            @QueryMap Map<String, String> options);

    /**
     * 获取车辆详情
     */
    @GET("4s/viewDistributorInfo")
    Observable<BaseInterceptResult<VehicleDetailResult>> getVehicleDetail(
            @QueryMap Map<String, String> options);
    // endregion

    // region task details view

    /**
     * 获取任务列表
     */
    @GET("4s/findValidateTaskList")
    Observable<BaseInterceptResult<TaskVehicleListResult>> findTaskList(
            @QueryMap Map<String, String> options);

    /**
     * 搜索任务
     */
    @GET("4s/searchValidateTask")
    Observable<BaseInterceptResult<TaskVehicleListResult>> searchTask(
            @QueryMap Map<String, String> options);

    /**
     * 获取任务详情
     */
    @GET("4s/getValidateTaskDetail")
    Observable<BaseInterceptResult<TaskDetailsResult>> getTaskDetail(
            @QueryMap Map<String, String> options);
    // endregion

    //region version update view

    /**
     * 获取版本信息
     */
    @GET("4s/optionalUpgrade")
    Observable<BaseInterceptResult<VersionUpdateResult>> optionalUpgrade(
            @QueryMap Map<String, String> options);
    // endregion

    // region validation view

    /**
     * 获取验车记录列表
     */
    @GET("4s/findValidateReportList")
    Observable<BaseInterceptResult<ValidationListResult>> findValidationList(
            @QueryMap Map<String, String> options);

    /**
     * 搜索验车记录
     */
    @GET("4s/searchValidateReport")
    Observable<BaseInterceptResult<ValidationListResult>> searchValidation(
            @QueryMap Map<String, String> options);

    /**
     * 保存验车信息
     */
    @GET("4s/saveValidateReport")
    Observable<BaseInterceptResult<ValidationEditResult>> saveValidation(
            @QueryMap Map<String, String> options);

    /**
     * 获取验车记录详情
     */
    @GET("4s/getValidateReportDetail")
    Observable<BaseInterceptResult<ValidationDetailResult>> getValidationDetail(
            @QueryMap Map<String, String> options);
    // endregion

    // region secondary web view

    /**
     * 获取信息详情
     */
    @GET("mStation/getContentPublish")
    Observable<BaseInterceptResult<ContentPublishResult>> getContentPublish(
            @QueryMap Map<String, String> options);
    // endregion

    // region 修改密码
    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("4s/modifyPassword")
    Observable<BaseInterceptResult<ChangePasswordResult>> modifyPassword(
            @FieldMap Map<String, String> options);
    // endregion

    // region 绑定银行卡
    /**
     * 获取银行开户城市列表
     */
    @GET("admin/getCityList")
    Observable<BaseInterceptResult<BankCityListResult>> getCityList(
            @QueryMap Map<String, String> options);
    /**
     * 获取开户银行列表
     */
    @GET("admin/getBankList")
    Observable<BaseInterceptResult<OpenBankResult>> getBankList(
            @QueryMap Map<String, String> options);
    /**
     * 获取银行开户行样例信息
     */
    @FormUrlEncoded
    @POST("admin/getDepositBankByDepositeNumber")
    Observable<BaseInterceptResult<BankSampleInfoResult>> getDepositBank(
            @FieldMap Map<String, String> options);
    /**
     * 保存银行信息
     */
    @FormUrlEncoded
    @POST("admin/saveBankInfo")
    Observable<BaseInterceptResult<BindBankCardResult>> saveBankInfo(
            @FieldMap Map<String, String> options);
    /**
     * 获取银行账户信息
     */
    @GET("admin/getBankInfo")
    Observable<BaseInterceptResult<BankIssueInfoResult>> getBankInfo(
            @QueryMap Map<String, String> options);
    // endregion

}
