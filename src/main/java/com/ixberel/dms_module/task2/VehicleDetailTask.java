/*
 * Fetches vehicle detail through getVehicleDetail from a VehicleDetailRequest, whose did and
 * frameNo fields are serialized as JSON.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.VehicleDetailRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：车辆信息详情<p>
 *
 */
public class VehicleDetailTask extends com.ixberel.base_module.httpmanage.api.ApiContext {

	private VehicleDetailRequest request;
	public VehicleDetailTask(BaseActivity context,VehicleDetailRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// Each call rebuilds the signed map from the stored request and reads the cached UUID
		// again.
		return retrofit.create(ApiService.class).getVehicleDetail(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
