/*
 * Refreshes the user's course list from the API and caches it through CourseModel. When nothing is
 * cached yet, it fetches only a first page of 10; otherwise it fetches the full list. It then
 * reconciles a set of offline-ready course ids kept in the UserInfo preferences. Each matching id
 * is fetched in full with its curriculum and removed from the set. The job posts a zero-state
 * event, an updated event, or, on failure, a failed event along with a queued retry job.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * represents a job that would update my courses
 */

public class UpdateMyCourses extends LifecycleBoundJob {
    private final Priority priority;
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient JobExecuter jobExecuter;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient CourseModel courseModel;
    @Inject
    UdemyApplication udemyApplication;

    public UpdateMyCourses() {
        this(false);
    }

    protected UpdateMyCourses(boolean requiresNetwork) {
        super(requiresNetwork,"c");
        // The public constructor passes false and runs at USER_FACING priority. Retries queued
        // from the outer catch pass true and run at SYNC priority.
        priority = requiresNetwork ? Priority.SYNC: Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onSafeRun() throws Exception {
        // These stay at -1 and false in the failure event if the error comes before the API
        // returns.
        int coursesCount = -1;
        boolean isPrefetched = false;
        try {
            long startNanos = System.nanoTime();
            List<Course> courses = courseModel.getMyCourses();

            // An empty local cache means a first load, so only 10 courses are requested. For
            // example, a pagination total of 25 marks the result as prefetched with a count of 25.
            // A total of 7 leaves isPrefetched false.
            if (courses.size() == 0 ) {
                MyCoursesRequest coursesRequest = udemyApi.prefetchMyCourses(10);
                courses = coursesRequest.getCourses();
                coursesCount = coursesRequest.getPagination().getTotal();
                if (coursesCount > 10){
                    isPrefetched = true;
                }
            }
            else {
                MyCoursesRequest coursesRequest = udemyApi.getMyCourses();
                courses = coursesRequest.getCourses();
                coursesCount = courses.size();
            }

            // This check runs after the API call. With no bearer token, nothing is written and no
            // event is posted.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) return;

            if (courses.size() == 0){
                eventBus.post(new MyCoursesZeroStateEvent());
            }
            else {
                long apiCallEnd = System.nanoTime();
                L.d("PERF api call took %.4f ms", (apiCallEnd - startNanos) / 1E6);

                // courses is reassigned above, so the anonymous Runnable needs an effectively
                // final copy.
                final List<Course> finalCourses = courses;
                runSyncDbBlock(new Runnable() {
                    @Override
                    public void run() {
                        courseModel.setMyCourses(finalCourses);
                    }
                });

                long writtenToDisk = System.nanoTime();
                L.d("PERF writing to disk took %.4f ms", (writtenToDisk - apiCallEnd) / 1E6);

                // now check the courses against the offline_ready set of course ids
                // stored in shared prefs.
                SharedPreferences sharedPrefs = udemyApplication.getSharedPreferences(
                        "UserInfo", Context.MODE_PRIVATE);
                // Failures in the offline-ready reconciliation are contained here. The key is
                // dropped and the success event below is still posted.
                try {
                    if (sharedPrefs.contains("com.veltaren.android.sa.masteringSocialMedia.offline_ready")) {

                        // convert our list of courses to a set of ids
                        Set<String> courseIds = new HashSet<>();
                        for (Course course: courses) {
                            courseIds.add(course.getId().toString());
                        }

                        // now get our offline ready set and see if there's any matches
                        Set<String> savedCourseIds = new HashSet<>(sharedPrefs
                                .getStringSet("com.veltaren.android.sa.masteringSocialMedia.offline_ready", new HashSet<>()));

                        // The set is a copy because the iterator below removes entries from it. A
                        // set returned by getStringSet must not be modified.
                        if (savedCourseIds.size() > 0) {
                            final List<Course> offlineReadyCourses = new ArrayList<Course>();
                            // Example: with saved ids {1, 2} and fetched courses {1, 3}, course 1
                            // is fetched in full and removed, and {2} is written back to wait for
                            // a later run.
                            for (Iterator<String> i = savedCourseIds.iterator(); i.hasNext();) {
                                String cId = i.next();
                                // if we find a course id to save in our offline ready
                                // list, we will request the entire course from the api
                                // (including curriculum), put it in the db, and remove
                                // from our saved course ids.
                                if (courseIds.contains(cId)) {
                                    // Each match is a separate API call made one after another. A
                                    // throw here skips the database write and the write-back, and
                                    // the outer handler clears the key.
                                    Course c = udemyApi.getCourseDetails(Long.valueOf(cId));
                                    offlineReadyCourses.add(c);
                                    i.remove();
                                }
                            }
                            if (offlineReadyCourses.size() > 0) {
                                runSyncDbBlock(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Course course : offlineReadyCourses) {
                                            courseModel.setCourseWithCurriculum(course);
                                        }
                                    }
                                });
                            }

                            // finally we save the offline set back to through our
                            // UserInfo shared prefs (if it's empty, we remove it).
                            if (savedCourseIds.size() > 0) {
                                sharedPrefs.edit().putStringSet(
                                        "com.veltaren.android.sa.masteringSocialMedia.offline_ready", savedCourseIds)
                                        .commit();
                            } else {
                                sharedPrefs.edit().remove(
                                        "com.veltaren.android.sa.masteringSocialMedia.offline_ready").commit();
                            }
                        } else {
                            // A key that holds an empty set is removed, so the contains check
                            // above stays false on later runs.
                            sharedPrefs.edit().remove(
                                    "com.veltaren.android.sa.masteringSocialMedia.offline_ready").commit();
                        }
                    }
                } catch (Throwable t) {
                    L.e(t);
                    sharedPrefs.edit().remove(
                            "com.veltaren.android.sa.masteringSocialMedia.offline_ready").commit();
                }

                eventBus.post(new MyCoursesUpdatedEvent(true, isPrefetched, coursesCount));

            }

        } catch (Throwable t) {
            L.e(t);
            // For not-auth 405 errors, no retry is queued and no failure event is posted.
            if (!isNotAuth405Exception(t)) {
                // The retry needs the network and runs at SYNC priority. The failure event carries
                // whatever prefetch state and count were reached before the error.
                jobExecuter.addJob(new UpdateMyCourses(true));
                eventBus.post(new MyCoursesUpdatedEvent(false, isPrefetched, coursesCount));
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
}
