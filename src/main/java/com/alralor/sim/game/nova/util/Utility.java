/*
 * Helpers shared by the screens. They cover tab sizing, hiding the keyboard, progress values read
 * from Prefs, and image and video folders under the app's files directory. They also give the
 * app's version name, FileProvider links for sharing, and a mail intent to the feedback address.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralor.sim.game.nova.fhp.R;

import java.io.File;

public class Utility {

    /**
     * Makes each tab as wide as its title, so that the indicator is too, with the margins in dp.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Relies on TabLayout's first child being the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Converts dp to pixels, so 8 dp at density 2.0 gives 16, and the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View child = tab.getChildAt(j);
                if (child instanceof TextView) {
                    TextView title = (TextView) child;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    // The width becomes the title's text width in pixels, and the tab's padding is
                    // removed below so the tab is no wider than that.
                    params.width = (int) title.getPaint().measureText(title.getText().toString());
                    // Weight 0 stops the strip's LinearLayout from stretching the tabs to fill the
                    // row.
                    params.weight = 0;
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setPadding(0, 0, 0, 0);
                    tab.setLayoutParams(params);
                }
            }
        }
    }

    public static void hideSoftKey(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so any view in the activity's window can hold the
        // focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static int getMaxPassedLevel(Context context) {
        // A missing value reads as 0. UserBehaviorService reports the same keys.
        return Prefs.getInt(context, "max_passed_level", 0);
    }

    public static int getCurLevelFailureTimes(Context context) {
        return Prefs.getInt(context, "level_failure_times", 0);
    }

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // Creates the folder when missing, on every call, and its result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageFilePathDir(Context context) {
        return dir(context, "images");
    }

    public static String getVideoFilePathDir(Context context) {
        return dir(context, "videos");
    }

    /** Empties the image and video folders. */
    public static void clearCacheFile(Context context) {
        for (String dir : new String[]{getImageFilePathDir(context), getVideoFilePathDir(context)}) {
            // Only files directly inside each folder are deleted; subfolders are not entered.
            for (File file : new File(dir).listFiles()) {
                file.delete();
            }
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string when the package lookup fails.
            return "";
        }
    }

    /** A content Uri for the image at path that another app can read. */
    public static Uri getImgSharePath(Context context, String path) {
        // The authority is the package name plus ".fileprovider", and it must match a provider the
        // app declares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static void sendEmailToOffical(Context context, String subject) {
        // A mailto address with ACTION_SENDTO limits the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }
}
