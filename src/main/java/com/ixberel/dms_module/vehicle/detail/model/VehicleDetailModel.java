/*
 * Fetches one vehicle's detail over HTTP and reports the outcome through DetailModelCallback. Each
 * requestDetail builds a fresh request and task, runs it through RequestExecutor, and maps the
 * subscriber's events to onSuccess or onFailure.
 */
package com.ixberel.dms_module.vehicle.detail.model;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.dms_module.bean.request.VehicleDetailRequest;
import com.ixberel.dms_module.bean.result.VehicleDetailResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.VehicleDetailTask;

public class VehicleDetailModel {

  private BaseActivity activity;
  private DetailModelCallback callback;

  public VehicleDetailModel(BaseActivity activity, DetailModelCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * Either id may be null; both are copied into the request as given.
   */
  public void requestDetail(Long did, String frameNo) {
    VehicleDetailRequest request = new VehicleDetailRequest();
    request.did = did;
    request.frameNo = frameNo;
    VehicleDetailTask task = new VehicleDetailTask(activity, request);

    RequestExecutor executor = new RequestExecutor();
    executor.executeRequest(task, new HttpSubscriber() {
      @Override public void onNext(Object result) {
        deliverResult((VehicleDetailResult) result);
      }

      public void deliverResult(VehicleDetailResult result) {
        // A result that fails ResultChecker is reported as a failure with a null throwable, so the
        // callback must accept null.
        if (ResultChecker.checkResult(activity, result)) {
          callback.onSuccess(result);
        } else {
          callback.onFailure(null);
        }
      }

      @Override public void onCompleted() {
        super.onCompleted();
      }

      // Request errors pass the original throwable on after the base subscriber's own handling.
      @Override public void onError(Throwable e) {
        super.onError(e);
        callback.onFailure(e);
      }
    });
  }

  public interface DetailModelCallback {
    void onSuccess(VehicleDetailResult result);

    void onFailure(Throwable throwable);
  }
}
