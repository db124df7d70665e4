/*
 * Base fragment for one lecture: it inflates a shared frame with a title bar, places the
 * subclass's content layout inside it, and calls the subclass's asset hooks from the fragment
 * lifecycle. Resume adds and then starts the asset, pause stops it and then asks for progress, and
 * view teardown releases and then destroys it. An orientation change is saved to the user
 * preferences, hides the title bar in landscape and is passed on to the subclass.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

public abstract class BaseLectureFragment extends Fragment {
    @Inject
    JobExecuter jobExecuter;
    /**
     * Set in onCreateView from the "lecture" argument that LectureFragmentFactory puts in the
     * bundle.
     */
    Lecture mLecture;
    ViewGroup mAssetViewGroup;
    TextView mLectureActionBarBg;
    boolean isAssetPrepared;

    abstract int getContentLayoutId();
    abstract void onAssetViewCreated(View createdView, Bundle savedInstanceState);
    abstract boolean isAssetPlaying();
    abstract int getAssetPosition();
    abstract void initializeAsset();
    abstract void addAsset();
    abstract void startAsset();
    abstract void stopAsset();
    abstract void releaseAsset();
    abstract void destroyAsset();
    abstract void orientationUpdated(int orientation);
    abstract ProgressResponse getCurrentProgress();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((UdemyApplication) getActivity().getApplication()).inject(this);
        mLecture = (Lecture) getArguments().getSerializable("lecture");
        View view = inflater.inflate(R.layout.lecture_fragment, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lectureActionBarBg);
        mLectureActionBarBg.setText(mLecture.getTitle());
        mAssetViewGroup = view.findViewById(R.id.assetViewGroup);
        // Attaches the subclass layout to the asset container, so onAssetViewCreated can find its
        // views inside the returned view.
        inflater.inflate(getContentLayoutId(), mAssetViewGroup);
        onAssetViewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Add comes before start, so the asset exists when it is started.
        addAsset();
        startAsset();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAsset();
        // Stop runs first, so progress is read from a stopped asset.
        getCurrentProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAsset();
        destroyAsset();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saved in the same "UserInfo" file the application uses; commit writes synchronously.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.masteringSocialMedia.user.lecture_orientation",
                newConfig.orientation).commit();
        // Landscape hides the title bar; every other orientation shows it.
        mLectureActionBarBg.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? View.GONE : View.VISIBLE);
        orientationUpdated(newConfig.orientation);
    }

    FrameLayout.LayoutParams getAssetContainerLayoutParams(View assetView) {
        // The assetView argument does not change the result: the container always fills its parent
        // in both directions.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Shows the title bar again after a landscape change has hidden it.
     */
    void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
