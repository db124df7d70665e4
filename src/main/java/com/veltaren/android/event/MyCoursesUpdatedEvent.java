/*
 * Immutable event that reports a course-list refresh: whether it succeeded, whether it came from
 * the prefetch request, and the course count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success, isPrefetched;
    public final int coursesCount;

    public MyCoursesUpdatedEvent(boolean success, boolean isPrefetched, int coursesCount) {
        this.success = success;
        this.isPrefetched = isPrefetched;
        this.coursesCount = coursesCount;
    }
}
