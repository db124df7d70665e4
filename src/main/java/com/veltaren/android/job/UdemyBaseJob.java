/*
 * Base job that adds a priority, which JobExecuter turns into a queue priority, and a check that
 * tells whether a failure was an HTTP 401 or 405 response.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UdemyBaseJob extends BaseJob {

    public enum Priority {
        USER_FACING, SYNC
    }

    protected UdemyBaseJob(boolean requiresNetwork) {
        super(requiresNetwork);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    public abstract Priority getPriority();

    protected boolean isNotAuth405Exception(Throwable throwable) {
        // Only a RetrofitError can carry a response; other throwables, and network errors without
        // a response, give false.
        Response response = throwable instanceof RetrofitError ? ((RetrofitError) throwable).getResponse() : null;
        return response != null && (response.getStatus() == 401 || response.getStatus() == 405);
    }
}
