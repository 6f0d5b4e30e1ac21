package com.renrofen.utils;

import android.app.Activity;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback whose users handle only a successful answer with a body; every other outcome closes the
 * progress dialog and tells the user here.
 */
public abstract class RequestCallBack<T> implements Callback<T> {

    private final Activity activity;

    public RequestCallBack(Activity activity) {
        this.activity = activity;
    }

    public abstract void success(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            success(call, response);
        } else {
            fail("Request failed (" + response.code() + ")");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail("Network error: " + t.getMessage());
    }

    private void fail(String message) {
        Utils.dismissProgressDialog();
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
