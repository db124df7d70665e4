/*
 * Loads the logged-in user from the API and stores the email in shared preferences through the
 * application object, then requests an SSO string from postUserVoiceSSO and stores it the same
 * way. The two calls run in order, so if getMe throws, the SSO request is never made.
 * shouldReRunOnThrowable asks for a re-run on any throwable.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SendUpdateLoggedInUserJob extends UdemyBaseJob {
    @Inject
    transient UdemyApplication udemyApplication;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        User loggedInUser = apiClient.getMe();

        // isNotBlank rejects null, empty and whitespace-only emails alike, so any email stored
        // earlier is kept rather than overwritten with nothing.
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref(
                    "com.veltaren.android.sa.masteringSocialMedia.user.logged_in_user_email",
                    loggedInUser.getEmail());
        }

        String loggedInUserSSO = apiClient.postUserVoiceSSO();
        // A blank SSO string likewise leaves the previously stored value in place.
        if (StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.masteringSocialMedia.user.logged_in_user_uservoice_sso",
                    loggedInUserSSO);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
