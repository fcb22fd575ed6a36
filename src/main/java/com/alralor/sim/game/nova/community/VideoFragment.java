/*
 * Shows the level's saved image, decoded from mImgPath, and a share button that hands mVideoPath
 * to the listener. refresh runs when the view is created and again from updateLevelInfo, so the
 * image and the button follow the latest level.
 */
package com.alralor.sim.game.nova.community;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alralor.sim.game.nova.fhp.R;

/**
 * The level's image and, while the level offers a share, the share button.
 */
public class VideoFragment extends CommunityFragment {

    public interface VideoListener {
        void onShareClick(String path);
    }

    private VideoListener mListener;
    private ImageView mImage;
    private View mShareBtn;

    public void setVideoListener(VideoListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mImage = view.findViewById(R.id.level_img);
        mShareBtn = view.findViewById(R.id.share_btn);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing.
                if (mListener != null) {
                    mListener.onShareClick(mVideoPath);
                }
            }
        });
        refresh();
        return view;
    }

    @Override
    protected void refresh() {
        // A null path clears the image. decodeFile gives null for a file it cannot decode, which
        // clears the image too.
        mImage.setImageBitmap(mImgPath == null ? null : BitmapFactory.decodeFile(mImgPath));
        // GONE also frees the button's space in the layout.
        mShareBtn.setVisibility(mIsShare ? View.VISIBLE : View.GONE);
    }
}
