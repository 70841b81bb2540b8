/*
 * Presenter bound to a BaseMvpActivity and a request contract. Because withUIEventLifecycle
 * returns false, that activity's constructor calls onCreate and its onDestroy calls onDestroy,
 * instead of the UI event lifecycle.
 */
package com.dalvivex.sdk.platform.common.mvp;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class BaseMvpPresenter<T extends BaseMvpActivity, M extends BaseMvpModel>
        extends BaseInterfacePresenter<M> {
    public static RuntimeDirector m__m;

    public T mActivity;

    public BaseMvpPresenter(T activity, M model) {
        super(model);
        mActivity = activity;
    }

    /**
     * 生命周期由 BaseMvpActivity 管理，而非 UI 事件
     */
    @Override
    public boolean withUIEventLifecycle() {
        RuntimeDirector m__m = BaseMvpPresenter.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return false;
    }
}
