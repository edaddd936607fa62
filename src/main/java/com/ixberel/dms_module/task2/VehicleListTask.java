/*
 * Fetches one page of vehicles for a validator through findVehicleList, using the page and size in
 * VehicleListRequest.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.VehicleListRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：车辆列表<p>
 *
 */
public class VehicleListTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private VehicleListRequest request;
	public VehicleListTask(BaseActivity context,VehicleListRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// Paging values are passed through unchanged; this task neither defaults nor checks page
		// and size.
		return retrofit.create(ApiService.class).findVehicleList(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
