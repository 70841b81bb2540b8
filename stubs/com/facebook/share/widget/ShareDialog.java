// Stand-in for the Facebook SDK share: hands the content to the Facebook app (com.facebook.katana) for result,
// extra "share_content"; its answer comes back through the CallbackManager: RESULT_OK is success (extra
// "post_id"), a result with extra "error_message" is an error, anything else is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    protected final Activity activity;
    protected final String targetPackage;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) { this(activity, "com.facebook.katana"); }

    protected ShareDialog(Activity activity, String targetPackage) {
        this.activity = activity;
        this.targetPackage = targetPackage;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> cb) {
        callback = cb;
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) cb.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            else if (data != null && data.hasExtra("error_message")) cb.onError(new FacebookException(data.getStringExtra("error_message")));
            else cb.onCancel();
            return true;
        });
    }

    public boolean canShow(ShareContent<?, ?> content) {
        if (content instanceof ShareLinkContent) return ((ShareLinkContent) content).getContentUrl() != null;
        if (!(content instanceof SharePhotoContent) || ((SharePhotoContent) content).getPhotos().isEmpty()) return false;
        for (SharePhoto p : ((SharePhotoContent) content).getPhotos()) {
            if (p.getImageUrl() == null || Uri.EMPTY.equals(p.getImageUrl())) return false;
        }
        return true;
    }

    public void show(ShareContent<?, ?> content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(targetPackage).putExtra("share_content", content);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // A missing app ends in onError here; the SDK's ShareDialog can show a link share as a
            // web dialog instead.
            if (callback != null) callback.onError(new FacebookException(targetPackage + " is not installed"));
        }
    }
}
