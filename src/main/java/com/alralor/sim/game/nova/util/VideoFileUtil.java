/*
 * Maps an id to id + ".mp4" in the video folder; false means File.delete removed nothing.
 */
package com.alralor.sim.game.nova.util;

import android.content.Context;

import java.io.File;

public class VideoFileUtil {

    /** Deletes the video that Unity saved for id in the video folder. */
    public static boolean deleteVideo(String id, Context context) {
        return new File(Utility.getVideoFilePathDir(context), id + ".mp4").delete();
    }
}
