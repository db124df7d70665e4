/*
 * Builds a Retrofit REST client for the JSON API and declares its endpoints. Each request gets an
 * Authorization header built from the static bearer token at send time, so changing that field
 * also changes requests from clients already created.
 */
package com.veltaren.android.client;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public static UdemyAPIClient create(String endpoint) {
        return new RestAdapter.Builder().setEndpoint(endpoint).setRequestInterceptor(
                request -> request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken)).build().create(UdemyAPIClient.class);
    }

    /**
     * Synchronous Retrofit methods: each blocks until the response is converted, and a failure is
     * thrown as a RetrofitError.
     */
    public interface UdemyAPIClient {
        @GET("/users/me")
        User getMe();

        @POST("/users/me/uservoice-sso")
        String postUserVoiceSSO();

        /**
         * Same path as getMyCourses, but adds a page_size query parameter to limit how many
         * courses the response holds.
         */
        @GET("/users/me/courses")
        MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

        @GET("/users/me/courses")
        MyCoursesRequest getMyCourses();

        @GET("/courses/{courseId}")
        Course getCourseDetails(@Path("courseId") Long courseId);

        @GET("/users/{userId}/fraud")
        User checkFraudUser(@Path("userId") Long userId);

        /**
         * Returns the raw Response because no parsed body is needed; the Boolean is sent as the
         * JSON request body.
         */
        @POST("/lectures/{lectureId}/complete")
        Response markLectureComplete(@Path("lectureId") Long lectureId, @Body Boolean completed);
    }
}
