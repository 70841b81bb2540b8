/*
 * Couples a BaseActivity screen with its presenter. The constructor gets the presenter from the
 * subclass and starts it at once when the presenter reports no UI event lifecycle. onDestroy stops
 * the presenter after the screen's own teardown.
 */
package com.dalvivex.sdk.platform.common.mvp;

import android.content.Intent;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.module.BaseActivity;

public abstract class BaseMvpActivity<T extends BaseInterfacePresenter> extends BaseActivity {
    public static RuntimeDirector m__m;

    public T mPresenter;

    public BaseMvpActivity(SdkActivity activity) {
        // Passes a null Intent to the two-argument constructor.
        this(activity, null);
    }

    public BaseMvpActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        // getPresenter runs inside this constructor, before any subclass field initializers or
        // constructor body, so it must not depend on subclass fields. Returning null makes the
        // next line throw.
        mPresenter = getPresenter();
        if (!mPresenter.withUIEventLifecycle()) {
            mPresenter.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = BaseMvpActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter's subscriptions are cancelled only once the
        // screen's own teardown has finished.
        if (!mPresenter.withUIEventLifecycle()) {
            mPresenter.onDestroy();
        }
    }

    public abstract T getPresenter();

}
