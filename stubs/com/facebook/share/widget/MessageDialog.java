// Stand-in for the Facebook SDK share: the same dialog, answered by Messenger (com.facebook.orca).
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) { super(activity, "com.facebook.orca"); }
}
