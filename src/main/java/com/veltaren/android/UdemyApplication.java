/*
 * Sets up the app at startup: builds the Dagger object graph, copies the saved bearer token into
 * the static field each API request reads, and queues three background jobs when a signed-in user
 * is stored. Classes with injected fields get their dependencies through inject, which the job
 * manager's injector and the lecture fragments both call. User data lives in the private
 * "UserInfo" preferences file, which addToSharedPref writes synchronously.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.SharedPreferences;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.lecture.ArticleLectureFragment;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

public class UdemyApplication extends Application {
    /**
     * Rebuilt on every onCreate call, so singletons such as the API client and event bus belong to
     * one graph instance.
     */
    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        objectGraph = ObjectGraph.create(new UdemyModule());
        SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The token must be set before any job is queued, because each request's interceptor reads
        // this static field when the request is sent.
        UdemyAPIConstants.bearerToken = preferences.getString("com.veltaren.android.sa.masteringSocialMedia.user.bearer_token", null);
        String userId = preferences.getString("com.veltaren.android.sa.masteringSocialMedia.user.logged_in_user_id", null);
        // Jobs are queued only when neither the token nor the user id is null, empty or
        // whitespace; Long.valueOf then parses the stored id, so "1" becomes 1L.
        if (StringUtils.isNoneBlank(UdemyAPIConstants.bearerToken, userId)) {
            JobExecuter jobExecuter = objectGraph.get(JobExecuter.class);
            jobExecuter.addJob(new SendUpdateLoggedInUserJob());
            jobExecuter.addJob(new GetFraudUserJob(Long.valueOf(userId)));
            jobExecuter.addJob(new UpdateMyCourses());
        }
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so a read right after this call sees the new value.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * A non-static inner class, so provideUdemyApplication can return the enclosing instance; the
     * injects list names the classes whose fields this graph may fill.
     */
    @Module(injects = {JobExecuter.class, SendUpdateLoggedInUserJob.class, GetFraudUserJob.class,
            UpdateMyCourses.class, LectureMarkCompleteJob.class, ArticleLectureFragment.class})
    class UdemyModule {

        @Provides
        UdemyApplication provideUdemyApplication() {
            return UdemyApplication.this;
        }

        // Singleton, so every job and fragment injected from one graph shares one client.
        @Provides
        @Singleton
        UdemyAPI.UdemyAPIClient provideUdemyAPIClient() {
            return UdemyAPI.create(getString(R.string.api_endpoint));
        }

        @Provides
        @Singleton
        EventBus provideEventBus() {
            return new EventBus();
        }
    }
}
