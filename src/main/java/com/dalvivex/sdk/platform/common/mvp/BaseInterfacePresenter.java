/*
 * Base presenter that holds a model and a CompositeSubscription for its requests. It implements
 * IUILifecycle so a UI event lifecycle can drive it. onCreate creates the subscription container
 * and onDestroy unsubscribes it, so onCreate must run before onDestroy and before anything is
 * added to compositeSubscription. withUIEventLifecycle tells BaseMvpActivity whether it must call
 * those two methods itself.
 */
package com.dalvivex.sdk.platform.common.mvp;

import com.landaren.combo.plugin.ui.IUILifecycle;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.subscriptions.CompositeSubscription;

public class BaseInterfacePresenter<M extends BaseMvpModel> implements IUILifecycle {
    public static RuntimeDirector m__m;

    /**
     * Request contract from ApiContract, assigned in the constructor.
     */
    public M mModel;
    /**
     * Null until onCreate, which assigns a new container each time it runs.
     */
    public CompositeSubscription compositeSubscription;

    public BaseInterfacePresenter(M model) {
        this.mModel = model;
    }


    @Override
    public boolean needTraceUIStack() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Boolean) m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
        return true;
    }

    @Override
    public void onCreate() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        compositeSubscription = new CompositeSubscription();
    }


    @Override
    public void onDestroy() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        // Throws NullPointerException if onCreate never ran, because the container is built only
        // there.
        compositeSubscription.unsubscribe();
    }

    /**
     * BaseMvpActivity reads this in its constructor and in onDestroy, and calls onCreate and
     * onDestroy itself only when it returns false.
     */
    public boolean withUIEventLifecycle() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        // onCreate / onDestroy 由 UI 事件生命周期托管
        return true;
    }
}
