/*
 * Lets the user pick a city from an alphabet-indexed list and returns its name to the caller. The
 * server sends the cities as a map from group title to city list. The response handler flattens
 * that map into one list, stamps each city with its group key as title, and gives the list to the
 * IndexableLayout's adapter. Tapping a city puts its name under "city" in an Intent, sets
 * RESULT_OK and finishes. Failures or empty data show an error page whose reload button repeats
 * the request.
 */
package com.ixberel.dms_module.homepage.setting.view.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.request.BankCityRequest;
import com.ixberel.dms_module.bean.result.BankCityListResult;
import com.ixberel.dms_module.bean.resultbase.BankCityBean;
import com.ixberel.dms_module.homepage.adapter.BankCityAdapter;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.BankCityTask;
import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexableListHelper;
import com.ixberel.dms_module.widget.indexalbelayout.widget.IndexableLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountCitySelectActivity extends BaseActivity {

    private IndexableLayout indexLayout;
    private BankCityAdapter cityAdapter;
    /**
     * Raw map from the last successful load. Its keys are the group titles copied onto each city.
     */
    private Map<String, List<BankCityBean>> cityMap;
    private ErrorPage errorPage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_bank_city_select);
        initViews();
        initListeners();
        loadCities();
    }

    private void initViews(){
        indexLayout = findViewById(ResourceIds.IdRes.index_layout);
        // The layout manager and adapter are set up before the request is sent, so the response
        // only has to replace the adapter's items.
        indexLayout.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new BankCityAdapter(this);
        indexLayout.setAdapter(cityAdapter);
        indexLayout.setCompareMode(0);
        indexLayout.setOverlayBackground(ResourceIds.DrawableRes.indexable_bg_md_overlay);
        errorPage = findViewById(ResourceIds.IdRes.bank_city_error_page);
    }

    private void initListeners(){

        cityAdapter.setItemClickListener(new IndexableListHelper.ItemClickListener<BankCityBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, BankCityBean entity) {
                // A click with a negative originalPosition is ignored and the screen stays open.
                if(originalPosition >= 0){
                    Intent intent = new Intent(AccountCitySelectActivity.this,BindBankCardActivity.class);
                    intent.putExtra("city",entity.getName());
                    // The caller reads only the "city" extra.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });

        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error page, then repeats the whole request.
                errorPage.hide();
                loadCities();
            }
        });
    }

    private void loadCities(){
        BankCityRequest bankCityRequest = new BankCityRequest();
        BankCityTask task = new BankCityTask(this,bankCityRequest);
        new RequestExecutor().executeRequest(task, new HttpSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((BankCityListResult) o);
            }

            public void handleResult(BankCityListResult bankCityListResult) {
                // Clear any error page left from an earlier failure.
                if (errorPage != null && errorPage.getVisibility() == View.VISIBLE){
                    errorPage.hide();
                }
                if (ResultChecker.checkResult(task.getActivity(), bankCityListResult)) {
                    cityMap = bankCityListResult.re;
                    if (cityMap != null){
                        if(cityMap.size() > 0){
                            // Flattening example: {"B": [b1, b2], "S": [s1]} gives b1 and b2
                            // titled "B" and s1 titled "S", with groups in the map's key iteration
                            // order. The beans from the response are changed in place and added as
                            // they are.
                            List<BankCityBean> cityList = new ArrayList<>();
                            for (String key:cityMap.keySet()){
                                for (int i = 0;i < cityMap.get(key).size(); i++){
                                    BankCityBean bankCityBean =  cityMap.get(key).get(i);
                                    bankCityBean.setTitle(key);
                                    cityList.add(bankCityBean);
                                }
                            }
                            cityAdapter.setItems(cityList);
                            cityAdapter.notifyDataChanged();
                        }else {
                            if (errorPage != null){
                                errorPage.showNoData();
                            }
                        }
                    }else{
                        if (errorPage != null){
                            errorPage.showLoadError();
                        }
                    }
                }else{
                    if (errorPage != null){
                        errorPage.showLoadError();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // Request failures skip handleResult and go straight to the load-error page.
                super.onError(t);
                if (errorPage != null){
                    errorPage.showLoadError();
                }
            }
        });
    }







}
