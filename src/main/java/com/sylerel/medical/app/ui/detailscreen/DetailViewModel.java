/*
 * Holds the Detail for a detail screen across configuration changes. The first loadDetail call
 * hands observers an empty LiveData and builds the Detail from the Intent extras through
 * AppExecutors, posting it when ready; later calls keep the existing LiveData.
 */
package com.sylerel.medical.app.ui.detailscreen;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sylerel.medical.app.application.MyApplication;
import com.sylerel.medical.app.data.models.Detail;
import com.sylerel.medical.app.util.AppExecutors;

public class DetailViewModel extends AndroidViewModel {

    public LiveData<Detail> detailLiveData;

    public DetailViewModel(@NonNull Application application) {
        super(application);
    }

    public final void loadDetail(Bundle arguments) {
        if (detailLiveData != null) {
            // skip reload if we already loaded data once
            return;
        }
        detailLiveData = fetchDetail(arguments);
    }

    private static LiveData<Detail> fetchDetail(Bundle arguments) {
        MutableLiveData<Detail> data = new MutableLiveData<>();

        AppExecutors.getInstance().execute(() -> {
            loadDetailInto(arguments, data);
        });

        // Returned before the load finishes; observers get the value only once it is posted.
        return data;
    }

    private static void loadDetailInto(Bundle arguments, MutableLiveData<Detail> data) {
        try {
            Detail detail = new Detail(MyApplication.getAppContext(), arguments);
            // postValue can be called off the main thread and delivers the value on the main
            // thread.
            data.postValue(detail);
        } catch (Exception e) {
            // On failure nothing is posted, so the LiveData stays without a value.
            Log.e(TAG, "Failed to load data from db", e);
        }
    }

    private static final String TAG = "DetailViewModel";

}
