/*
 * Holds the level that a community page shows. onCreate reads it from the arguments, and
 * updateLevelInfo replaces it later and calls refresh when the page's view exists.
 */
package com.alralor.sim.game.nova.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the sheet's pages: the level they show, from the pager's arguments and updateLevelInfo.
 */
public abstract class CommunityFragment extends Fragment {

    protected String mLevelId;
    protected String mVideoPath;
    protected String mImgPath;
    protected boolean mIsShare;
    protected boolean mIsSuccess;
    /**
     * Not read from the arguments, so it stays 0 until updateLevelInfo sets it.
     */
    protected int mInk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must be set before the fragment is created, since a null Bundle throws
        // here.
        mVideoPath = args.getString("videoPath");
        mImgPath = args.getString("imgPath");
        mLevelId = args.getString("level");
        mIsShare = args.getBoolean("isShare");
        mIsSuccess = args.getBoolean("isSuccess");
    }

    public void updateLevelInfo(String levelId, String videoPath, String imgPath, Boolean isShare, int isSuccess, int ink) {
        mLevelId = levelId;
        mVideoPath = videoPath;
        mImgPath = imgPath;
        // isShare is unboxed, so a null value throws NullPointerException.
        mIsShare = isShare;
        // Only 1 means success. 0 or any other number is stored as false.
        mIsSuccess = isSuccess == 1;
        mInk = ink;
        if (getView() != null) {
            refresh();
        }
    }

    /** Shows the level on the page. */
    protected abstract void refresh();

    public void onSheetHidden() {
    }
}
