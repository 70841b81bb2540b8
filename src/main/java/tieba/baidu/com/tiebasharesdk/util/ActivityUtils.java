package tieba.baidu.com.tiebasharesdk.util;

import android.app.Activity;
import android.app.Dialog;

public class ActivityUtils {
    public static boolean isActivityValid(Activity activity) {
        // A finishing activity also counts as invalid, so no dialog opens while it closes.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Shows the dialog unless it is showing already or its activity is gone. */
    public static void showDialog(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) dialog.show();
    }
}
