/*
 * Displays an article lecture's HTML body in a WebView placed in the base fragment's asset
 * container. When the class is loaded, it registers itself with LectureFragmentFactory under
 * "Article". initializeAsset looks up and configures the WebView, addAsset loads the HTML once,
 * and destroyAsset detaches and destroys the view. Start, stop and release do nothing. Requesting
 * progress queues a mark-complete job and reports a fixed response.
 */
package com.veltaren.android.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

public class ArticleLectureFragment extends BaseLectureFragment {

    WebView webView;

    static {
        // A static block runs only when the class is first loaded, so the registration waits until
        // something touches this class.
        LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.asset_article_view;
    }

    @Override
    void onAssetViewCreated(View createdView, Bundle savedInstanceState) {
        initializeAsset();
    }

    @Override
    public boolean isAssetPlaying() {
        // An article has no playback, so it always reports itself as playing, and getAssetPosition
        // always reports 0.
        return true;
    }

    @Override
    public int getAssetPosition() {
        return 0;
    }

    @Override
    public void initializeAsset() {
        webView = mAssetViewGroup.findViewById(R.id.assetArticleWebView);
        webView.setWebViewClient(new GenericWebViewClient());
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
        webView.getSettings().setAllowFileAccess(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If the stored orientation is unset, it defaults to portrait. In landscape,
                    // lifting a finger brings back the lecture title only when the action bar
                    // background is hidden.
                    if (getUserSharedPreferences().getInt("com.veltaren.android.sa.masteringSocialMedia.user.lecture_orientation",
                            Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mLectureActionBarBg.getVisibility() == View.GONE) {
                            showLandscapeLectureTitle();
                        }
                    }
                }
                return false;//return false so webview can handle the touch
            }
        });
    }

    @Override
    public void addAsset() {
        // isAssetPrepared is set even when loading throws, so later calls do not retry a failed
        // load. A webView that is still null makes this a no-op.
        if (mLecture != null && webView != null && !isAssetPrepared) {
            try { //we have to load the article body html here, so try/catch it
                String html = mLecture.getAsset().getArticleBodyHTML();
                if (StringUtils.isBlank(html)) {
                    html = getString(R.string.no_content_for_article);
                }
                // The prepended style limits images to 90% of the width so wide images fit inside
                // the view.
                webView.loadDataWithBaseURL(null, "<style>img { max-width:90%; }</style>" + html, "text/html", "utf-8", null);
            } catch (Throwable ex) {
                L.e(ex);
            }
            isAssetPrepared = true;
        }
    }

    @Override
    public void startAsset() {

    }

    @Override
    public void stopAsset() {

    }

    @Override
    public void releaseAsset() {

    }

    @Override
    public void destroyAsset() {
        // The WebView is taken out of its parent before destroy(), which should not be called
        // while the view is still attached.
        mAssetViewGroup.removeView(webView);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    void orientationUpdated(int orientation) {
        // On rotation, the container layout params are recomputed for the new orientation.
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
    }

    @Override
    ProgressResponse getCurrentProgress() {
        // Each call queues another mark-complete job, so asking for progress marks the article as
        // completed.
        jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));
        return new ProgressResponse(false, 1, 1);
    }
}
