/*
 * Response of the course-list endpoint: a list of courses plus a pagination block that carries a
 * total count, all filled by Gson.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest {
    private List<Course> courses;
    private Pagination pagination;

    public List<Course> getCourses() {
        return courses;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
