/*
 * Searches vehicles by frame number through searchVehicle, sending VehicleSearchRequest's
 * validator id, paging and frameNo as signed JSON.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.VehicleSearchRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：搜索车辆<p>
 *
 */
public class VehicleSearchTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private VehicleSearchRequest request;
	public VehicleSearchTask(BaseActivity context,VehicleSearchRequest request) {
		super(context);
		this.request=request;

	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// Only the endpoint and request type differ from VehicleListTask; signing and parameter
		// names come from the same RequestSigner method.
		return retrofit.create(ApiService.class).searchVehicle(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
