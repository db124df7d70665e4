/*
 * Robolectric tests that run the app's jobs and lecture screen against a local stub API started
 * from a Python script. They set the static bearer token to choose which stub user a request acts
 * for, inject jobs from the application graph, and record event bus events as strings. Jobs run in
 * the background, so checks poll with waitFor until a condition holds or about ten seconds pass.
 */
package com.veltaren.android.job;

import static com.veltaren.android.client.helper.UdemyAPIConstants.bearerToken;
import static org.junit.Assert.*;

import android.content.*;
import android.view.*;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.veltaren.android.*;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.event.*;
import com.veltaren.android.lecture.LectureActivity;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String KEY = "com.veltaren.android.sa.masteringSocialMedia.";
    /**
     * Vector synchronizes add, because events may arrive on job threads while the test thread
     * reads the list.
     */
    final List<String> events = new Vector<>();
    final UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    ActivityController<LectureActivity> lecture;

    @BeforeClass
    public static void startApi() throws Exception {
        // Reading one line of the stub's output blocks until the stub prints, so no test starts
        // before then; the shutdown hook stops the process when the JVM exits.
        Process api = new ProcessBuilder("python3", "stubs/api.py").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(api::destroy));
        new Scanner(api.getInputStream()).nextLine();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms; the assertion fails once 200 checks have returned false, about ten
        // seconds in all.
        for (int tries = 0; !condition.call(); tries++, Thread.sleep(50)) {
            assertTrue(tries < 200);
        }
    }

    /**
     * Found by name when the test registers with a job's event bus; each event becomes "success
     * isPrefetched count", for example "true false 12".
     */
    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event.success + " " + event.isPrefetched + " " + event.coursesCount);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        events.add("zero");
    }

    <T extends UdemyBaseJob> T injected(T job, String token) {
        // The token is set before injection so the job's requests act for that stub user; the job
        // is returned for chaining.
        bearerToken = token;
        app.inject(job);
        return job;
    }

    @Test
    public void startWithStoredSignInRunsTheThreeJobs() throws Exception {
        app.addToSharedPref(KEY + "user.bearer_token", "token-ana");
        app.addToSharedPref(KEY + "user.logged_in_user_id", "1");
        // Calling onCreate again rebuilds the graph and, with both values stored, queues the three
        // startup jobs.
        app.onCreate();
        UpdateMyCourses probe = injected(new UpdateMyCourses(), "token-ana");
        // The jobs must add three preference entries to the two stored above, and the cache must
        // hold ten courses.
        waitFor(() -> prefs.getAll().size() == 5 && probe.courseModel.getMyCourses().size() == 10);
        System.out.println(prefs.getAll());
        // TreeMap orders the values by key, so the comparison does not depend on the order of the
        // preference map.
        assertEquals("[true, token-ana, ana@example.com, 1, sso-1-ana@example.com]", new TreeMap<>(prefs.getAll()).values().toString());
        // Runs on the test thread and expects the stub's answer for user 2 to leave
        // can_buy_courses stored as false.
        injected(new GetFraudUserJob(2L), "token-ana").onRun();
        assertFalse(prefs.getBoolean(KEY + "can_buy_courses", true));
    }

    @Test
    public void updateMyCoursesFetchesAllOnceStoredTakesOfflineReadyOnesAndHandlesFailures() throws Exception {
        UpdateMyCourses job = injected(new UpdateMyCourses(), "token-ana");
        // Registering the test subscribes its onEvent methods to the job's bus.
        job.eventBus.register(this);
        // Seeds an offline-ready set, which the two runs below must remove from the preferences.
        prefs.edit().putStringSet(KEY + "offline_ready", Collections.singleton("1")).commit();
        job.onSafeRun();
        job.onSafeRun();
        assertFalse(prefs.contains(KEY + "offline_ready"));
        // Re-injecting with other tokens reaches the stub's other users.
        injected(job, "token-cy").onSafeRun();
        injected(job, "unknown-token").onSafeRun();
        bearerToken = "token-ana";
        // Points the job at a port where no stub answers, so this run's requests fail.
        job.udemyApi = UdemyAPI.create("http://localhost:9");
        job.onSafeRun();
        waitFor(() -> events.size() == 5);
        // Expects, in order: a prefetched and a full update of 12 courses, a zero-state marker, a
        // failure with count -1, and another success with 12.
        assertEquals("[true true 12, true false 12, zero, false false -1, true false 12]", events.toString());
    }

    @Test
    public void articleShowsHtmlHidesTitleInLandscapeAndIsMarkedCompleteOnLeaving() throws Exception {
        bearerToken = "token-ana";
        // A blank body must give a page that ends with the no-content string.
        assertTrue(open(" ").endsWith(app.getString(R.string.no_content_for_article)));
        // A real body is loaded after a style rule that limits image width to 90%.
        assertEquals("<style>img { max-width:90%; }</style><p>Hi</p>", open("<p>Hi</p>"));
        View title = lecture.get().findViewById(R.id.lectureActionBarBg);
        // Switching the qualifiers to landscape before configurationChange makes the fragment see
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        lecture.configurationChange();
        assertEquals(View.GONE, title.getVisibility());
        lecture.get().findViewById(R.id.assetArticleWebView)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
        // Leaving the lecture must mark it complete; the poll waits until the stub's course 1
        // reports a completed lecture.
        lecture.pause();
        UdemyAPI.UdemyAPIClient client = UdemyAPI.create(app.getString(R.string.api_endpoint));
        waitFor(() -> new Gson().toJson(client.getCourseDetails(1L)).contains("\"completed\":true"));
    }

    String open(String body) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; the body text is
        // inserted as is.
        Lecture article = new Gson().fromJson("{id:101,asset:{type:'Article',body:'" + body + "'}}",
                Lecture.class);
        // setup drives the activity through create, start and resume, so the fragment has already
        // loaded its article.
        lecture = Robolectric.buildActivity(LectureActivity.class,
                new Intent().putExtra("lecture", article)).setup();
        WebView webView = lecture.get().findViewById(R.id.assetArticleWebView);
        // Returns the data of the last loadDataWithBaseURL call the shadow recorded.
        return Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
