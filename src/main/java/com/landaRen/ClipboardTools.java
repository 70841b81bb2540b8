/*
 * Copies plain text to the system clipboard and reads it back; the copy method caches the
 * ClipboardManager in a static field the read method relies on, so reads before any copy return
 * the fallback.
 */
package com.landaren;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ClipboardTools {

    public static Handler handler;
    public static ClipboardManager clipboard;

    public ClipboardTools() throws Exception {
        // Gives the calling thread a Looper if it lacks one.
        if (Looper.myLooper() == null)
            Looper.prepare();
    }

    public void copyTextToClipboard(final Context context, final String text) throws Exception {
        clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(clip);
    }

    public String getTextFromClipboard() {
        if (clipboard != null && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

            String clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

            return clipboardText;
        }else{
            // The literal text "null" is returned, not a null reference.
            return "null";
        }
    }
}
