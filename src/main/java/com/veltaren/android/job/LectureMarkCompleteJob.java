/*
 * Background job that sends a lecture's completed flag to the API. It needs the network and runs
 * at SYNC priority.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

public class LectureMarkCompleteJob extends UdemyBaseJob {
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    private final Lecture lecture;
    private final boolean completed;

    public LectureMarkCompleteJob(Lecture lecture, boolean completed) {
        super(true);
        this.lecture = lecture;
        this.completed = completed;
    }

    @Override
    public Priority getPriority() {
        return Priority.SYNC;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        apiClient.markLectureComplete(lecture.getId(), completed);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries after any failure except an HTTP response with status 401 or 405.
        return !isNotAuth405Exception(throwable);
    }
}
