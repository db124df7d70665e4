/*
 * Singleton wrapper around one JobManager. Its injector calls the application's inject on each
 * job, which fills the job's @Inject fields.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecuter {
    private final JobManager jobManager;

    @Inject
    public JobExecuter(UdemyApplication udemyApplication) {
        jobManager = new JobManager(udemyApplication, new Configuration.Builder(udemyApplication)
                .injector(udemyApplication::inject).build());
    }

    public void addJob(UdemyBaseJob job) {
        // The ordinal is negated, so USER_FACING gets 0 and SYNC gets -1, and the job queue runs
        // higher priorities first.
        jobManager.addJobInBackground(-job.getPriority().ordinal(), job);
    }
}
