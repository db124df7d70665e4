/*
 * Asks the API whether a given user id is on a fraud list, and stores the answer as a
 * can-buy-courses flag in the UserInfo shared preferences. If the API returns a user whose id
 * matches, the flag is set to false. If the call fails with an HTTP 404, the flag is set to true.
 * Any other outcome leaves the stored flag as it was.
 */
package com.veltaren.android.job;

import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient UdemyApplication udemyApplication;
    @Inject
    transient EventBus eventBus;
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences preferences = udemyApplication.getSharedPreferences(
                "UserInfo", 0);

        try {
            User result = udemyApi.checkFraudUser(userId);
            // Ids are compared by long value because == on two Long objects compares references. A
            // null id in the result throws, and the catch below absorbs it.
            if (result != null && result.getId().longValue() == userId.longValue()) {
                // user is in the fraud list, don't allow to buy courses
                preferences.edit().putBoolean("com.veltaren.android.sa.masteringSocialMedia.can_buy_courses", false).commit();
            }
        } catch (Throwable e) {
            if (e instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) e;
                if (retrofitError.getResponse() != null) {
                    int status = retrofitError.getResponse().getStatus();
                    // Only a 404 response turns purchasing on. Other statuses, and errors that
                    // carry no response, are swallowed without touching the flag.
                    if (status == 404) {
                        // it's a 404, allow to buy courses
                        preferences.edit().putBoolean("com.veltaren.android.sa.masteringSocialMedia.can_buy_courses", true).commit();
                    }
                }
            }

        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
