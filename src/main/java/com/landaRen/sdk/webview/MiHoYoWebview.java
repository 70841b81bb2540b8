/*
 * Keeps a static, name-keyed registry of ContentWebViewHolder objects and drives them from any
 * thread. Most public calls send an H5 log event and check the name, then post the real work to
 * the main-thread Handler, which looks the holder up in cacheContentWebViews and quietly skips a
 * name it does not find. An init call must run before load, show, hide, setFrame, close or the
 * setters can act on a name, and posting order on the main looper is what guarantees this.
 * User-agent state lives in defaultUa, globalUserAgent and cacheUserAgents, and two paths make a
 * background caller spin until the main thread fills in a value. Almost every method first asks
 * the static RuntimeDirector m__m whether its index is redirected and, if so, hands its arguments
 * to invocationDispatch instead of running its own body.
 */
package com.landaRen.sdk.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.support.view.WebViewManager;
import com.landaRen.sdk.webview.module.preload.PreloadManager;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IWebViewModuleInternal;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * All members are static, so one shared registry and one set of user-agent fields serve the whole
 * process; callers never build an instance, and every name refers to the same holder no matter
 * which thread or caller uses it.
 */
public class MiHoYoWebview {
    /**
     * User agent that getUserAgent returns for names with no cached entry. Each init run sets it,
     * to globalUserAgent when that is non-empty or else to the new holder's own agent. The init
     * methods spin on it from background threads, and volatile makes the main thread's write
     * visible to that loop.
     */
    public static volatile String defaultUa;
    /**
     * Set directly by setGlobalUserAgent, extended by appendGlobalUserAgent, and filled from a
     * short-lived WebView by doGetGlobalUserAgent when empty. It is pushed into a holder only at
     * init time, so a change affects holders created afterwards and leaves existing ones as they
     * are.
     */
    public static volatile String globalUserAgent;
    /**
     * Single callback slot, replaced by setCallbackListener and null until that is called.
     */
    public static Listener listener;
    /**
     * When this is non-null and isRedirect(i) is true for a method's index i, that method passes
     * its arguments to invocationDispatch and skips its own body. The static methods here use
     * indices 0 to 45, and dispatched results are cast to the method's return type, so a redirect
     * must return a value of that type.
     */
    public static RuntimeDirector m__m;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in posting
     * order. That ordering lets a caller post init and then load for the same name without waiting
     * in between.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered names in first-insertion order; adding a name that is already present keeps its
     * original position. It is a plain LinkedHashSet, and this class changes it only on the main
     * thread (the init runnables and remove).
     */
    public static LinkedHashSet<String> webviewNameList = new LinkedHashSet<>();
    /**
     * Maps each name to its holder. It is concurrent because get, contains, getNativeScreenInfo
     * and getNameByWebView read it on the caller's thread while the posted runnables write it on
     * the main thread. A later init for the same name overwrites the entry.
     */
    public static ConcurrentHashMap<String, ContentWebViewHolder> cacheContentWebViews = new ConcurrentHashMap<>();
    /**
     * Per-name user agents written by setUserAgent, setUserAgentCloud and appendUserAgent.
     * getUserAgent prefers an entry here over defaultUa. remove does not clear these entries, so a
     * name registered again gets its old cached agent back.
     */
    public static ConcurrentHashMap<String, String> cacheUserAgents = new ConcurrentHashMap<>();
    /**
     * Created once when the class is initialised. Its currentActivity() supplies the Activity for
     * init(name, animOption), for the preload overloads without an Activity and for
     * doGetGlobalUserAgent.
     */
    public static ITransferBridge mTransferBridge = TransferBridgeFactory.INSTANCE.loadITransferBridge();
    /**
     * Names for which hide must send an unmute message. hide reads and removes entries on the
     * caller's thread, and the copy-on-write set tolerates that access running at the same time as
     * other threads.
     */
    public static Set<String> bgmMuteWebViewSet = new CopyOnWriteArraySet<>();

    /**
     * Pair of callbacks kept in the static listener field through setCallbackListener.
     */
    public interface Listener {
        void onClose();

        void onPageFinish();
    }

    /**
     * Receives any Exception thrown by a Runnable passed to runOnMainThreadSafely; the stack trace
     * is printed after this callback returns.
     */
    @FunctionalInterface
    private interface CatchExceptionHandle {
        void onCatch(Exception e);
    }

    /**
     * Registers a holder under name for the given Activity, with the creation posted to the main
     * thread. A background caller then spins until defaultUa is non-empty. On the main thread it
     * returns at once, because spinning there would keep the looper from ever running the posted
     * creation. If an earlier init already set defaultUa, the wait ends immediately even though
     * the new holder may not exist yet.
     */
    public static void init(final Activity activity, final String name) {
        RuntimeDirector runtimeDirector = m__m;
        // Redirect gate used by every method here: with no director, or with this index not
        // redirected, the local body runs; otherwise invocationDispatch receives the same
        // arguments, with null as the receiver for static methods.
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // In auto-test mode the call returns before reporting or logging anything, so nothing
            // is created.
            if (isAutoTest().booleanValue()) {
                return;
            }
            // Reported before the name check, so an empty name still produces an event. This
            // overload uses WEBVIEW_TYPE_ACTIVITY_PARAM, while the other entry points use
            // WEBVIEW_TYPE_ACTIVITY.
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY_PARAM);
            LogUtils.d(StringUtils.safeFormat("init:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                // Each posted Runnable has its own static redirect hook, checked with index 0 when
                // it runs and separate from the enclosing method's index.
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        // the preload webview is created only once
                        if ("preload_webview_name".equals(name) && MiHoYoWebview.cacheContentWebViews.get(name) != null) {
                            return;
                        }
                        // Any name other than the preload one is rebuilt on every call: the new
                        // holder replaces the map entry, and the previous holder is left as it is.
                        ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(activity, name);
                        MiHoYoWebview.cacheContentWebViews.put(name, contentWebViewHolder);
                        // Adding to the set does not move a name that was registered before, so
                        // the lifecycle passes follow first-registration order.
                        MiHoYoWebview.webviewNameList.add(name);
                        // A non-empty global agent wins and also becomes defaultUa; otherwise
                        // defaultUa takes the agent the holder reports. Both branches write
                        // defaultUa, and that write is what ends the background spin below.
                        if (!TextUtils.isEmpty(MiHoYoWebview.globalUserAgent)) {
                            contentWebViewHolder.setUserAgent(MiHoYoWebview.globalUserAgent);
                            MiHoYoWebview.defaultUa = MiHoYoWebview.globalUserAgent;
                        } else {
                            MiHoYoWebview.defaultUa = contentWebViewHolder.getUserAgent();
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            // Only background threads wait. The empty loop body keeps re-reading the volatile
            // defaultUa until the main thread has written a non-empty value.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                while (TextUtils.isEmpty(defaultUa)) {
                }
            }
        } else {
            runtimeDirector.invocationDispatch(0, null, activity, name);
        }
    }

    /**
     * Attaches callback to the named holder's ContentWebView on the main thread; this setter goes
     * to the ContentWebView directly, not through a holder method. The posted lambda has no
     * redirect hook of its own, and a name with no holder at run time is skipped after the log
     * line.
     */
    public static void setUniWebViewListener(final String name, final Function1<String, Unit> callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_uniwebview_listener", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("set uniwebview listener:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(() -> {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("set uniwebview listener");
                if (contentWebViewHolder == null) {
                    return;
                }
                contentWebViewHolder.getContentWebView().setUniWebViewListener(callback);
            });
            return;
        }
        runtimeDirector.invocationDispatch(1, null, name, callback);
    }

    /**
     * Delegates to init(name, 3), so a bare init uses animOption 3 and the Activity that
     * mTransferBridge reports when the runnable runs.
     */
    public static void init(final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            init(name, 3);
        } else {
            runtimeDirector.invocationDispatch(2, null, name);
        }
    }

    /**
     * Follows the same flow as init(activity, name) but passes animOption to the holder and has no
     * preload-name guard, so every call builds a new holder. animOption is reported as its decimal
     * string; for example, 3 becomes "3".
     */
    public static void init(final String name, final int animOption) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("anim_option", String.valueOf(animOption));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("init:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        // currentActivity() is read when the runnable runs, not when init was
                        // called, so an Activity change in between is picked up.
                        ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(MiHoYoWebview.mTransferBridge.currentActivity(), name, animOption);
                        LogUtils.d("init contentWebViewHolder " + contentWebViewHolder);
                        MiHoYoWebview.cacheContentWebViews.put(name, contentWebViewHolder);
                        MiHoYoWebview.webviewNameList.add(name);
                        if (!TextUtils.isEmpty(MiHoYoWebview.globalUserAgent)) {
                            contentWebViewHolder.setUserAgent(MiHoYoWebview.globalUserAgent);
                            MiHoYoWebview.defaultUa = MiHoYoWebview.globalUserAgent;
                        } else {
                            MiHoYoWebview.defaultUa = contentWebViewHolder.getUserAgent();
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            // Same background wait as the Activity overload: only threads other than main spin,
            // and only until defaultUa is non-empty.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                while (TextUtils.isEmpty(defaultUa)) {
                }
            }
        } else {
            runtimeDirector.invocationDispatch(3, null, name, Integer.valueOf(animOption));
        }
    }

    /**
     * Hands url to the named holder on the main thread. An empty name or an empty url returns
     * right after the report. If no holder exists for the name when the runnable runs, an error is
     * logged and the url is dropped, so init must be posted before load.
     */
    public static void load(final String name, final String url) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            // The log and the report run before validation, so an empty name or url is still
            // recorded together with the values passed in.
            LogUtils.d(StringUtils.safeFormat("load:%s,url:%s", name, url));
            HashMap hashMap = new HashMap();
            hashMap.put("url", url);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_load", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            } else if (TextUtils.isEmpty(url)) {
                return;
            } else {
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector runtimeDirector2 = m__m;
                        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                            // The lookup happens inside the runnable, so an init posted earlier
                            // from any thread has already stored its holder by this point.
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                            if (contentWebViewHolder == null) {
                                LogUtils.e(StringUtils.safeFormat("the name %s does not init,please check it!!!", name));
                                return;
                            } else {
                                contentWebViewHolder.load(url);
                                return;
                            }
                        }
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                });
                return;
            }
        }
        runtimeDirector.invocationDispatch(4, null, name, url);
    }

    /**
     * Hides the named holder on the main thread and ignores a name with no holder. Before the
     * empty-name check, and before anything is posted, it sends the unmute message and removes the
     * name from bgmMuteWebViewSet on the caller's thread.
     */
    public static void hide(final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            if (bgmMuteWebViewSet.contains(name)) {
                // The message is addressed by the webview's name through
                // UnityUtils.sendUnityMessage, and the entry is removed straight after, so a
                // second hide sends nothing.
                UnityUtils.sendUnityMessage(name, "OnGetUniWebViewMessage", "uniwebview://unmutebgm");
                bgmMuteWebViewSet.remove(name);
            }
            LogUtils.d(StringUtils.safeFormat("hide:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.hide();
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(5, null, name);
    }

    /**
     * Hides every visible registered holder through its lifecycle path. It skips the auto-test
     * check, so it runs in auto-test mode as well. showDueToLifeCycle later restores only holders
     * whose isHideDueToLifeCycle is true.
     */
    public static void hideDueToLifeCycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(6)) {
            LogUtils.d("hideDueToLifeCycle");
            HashMap hashMap = new HashMap();
            // The registered names go into the report as JSON text, taken on the calling thread
            // before the pass is posted.
            hashMap.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_due_to_life_cycle", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        // Works on a reversed copy, so the most recently registered name is
                        // handled first; for names registered a, b, c the order is c, b, a. The
                        // copy also leaves the set itself untouched during the loop.
                        List arrayList = new ArrayList(MiHoYoWebview.webviewNameList);
                        Collections.reverse(arrayList);
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(str);
                            // Holders that are already hidden are not touched, so whatever hide
                            // state they carry comes from the call that hid them.
                            if (contentWebViewHolder != null && !contentWebViewHolder.isHide()) {
                                contentWebViewHolder.hideDueToLifeCycle();
                            }
                        }
                        return;
                    }
                    runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(6, null, ArrayHelper.EMPTY);
    }

    /**
     * Shows again the holders that are hidden and whose isHideDueToLifeCycle is true. It walks
     * them in registration order, oldest first, which is the reverse of the hide pass. Like
     * hideDueToLifeCycle it runs in auto-test mode too.
     */
    public static void showDueToLifeCycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
            LogUtils.d("showDueToLifeCycle");
            HashMap hashMap = new HashMap();
            hashMap.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_show_due_to_life_cycle", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            // Delayed by 300 milliseconds on the main handler, so anything posted in that window,
            // such as an explicit show or hide, runs before this pass.
            mMainHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        Iterator it = MiHoYoWebview.webviewNameList.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(str);
                            // All three conditions must hold: a holder hidden by a plain hide, or
                            // one that is already visible, is left alone.
                            if (contentWebViewHolder != null && contentWebViewHolder.isHide() && contentWebViewHolder.isHideDueToLifeCycle()) {
                                contentWebViewHolder.show();
                            }
                        }
                        return;
                    }
                    runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                }
            }, 300L);
            return;
        }
        runtimeDirector.invocationDispatch(7, null, ArrayHelper.EMPTY);
    }

    /**
     * Posts a show for the named holder. A name without a holder only produces the log line inside
     * the runnable.
     */
    public static void show(final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(8)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_show", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("show:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        // Logs the holder reference, or null, so a show that did nothing can be
                        // traced to a name that was not registered yet.
                        LogUtils.d("Runnable show:" + name + ",contentWebViewHolder:" + contentWebViewHolder);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.show();
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(8, null, name);
    }

    /**
     * This method has no local body: unless index 11 is redirected, it returns without doing
     * anything.
     */
    public static void setShowSpinnerWhileLoading(String name, Boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(11)) {
            return;
        }
        runtimeDirector.invocationDispatch(11, null, name, enabled);
    }

    /**
     * Primitive twin of the boxed overload; unless index 12 is redirected, it returns without
     * effect.
     */
    public static void setShowSpinnerWhileLoading(String name, boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(12)) {
            return;
        }
        runtimeDirector.invocationDispatch(12, null, name, Boolean.valueOf(enabled));
    }

    /**
     * Primitive overload under redirect index 9. enabled is reported and logged as "true" or
     * "false" through string concatenation, then applied to the holder on the main thread.
     */
    public static void setZoomEnable(final String name, final boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(9)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enable", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setZoomEnable(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(9, null, name, Boolean.valueOf(enabled));
    }

    /**
     * Boxed variant reported under its own event name. enabled must be non-null, because it is
     * unboxed inside the posted runnable rather than at the call.
     */
    public static void setZoomEnabled(final String name, final Boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(10)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setZoomEnable(enabled.booleanValue());
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(10, null, name, enabled);
    }

    /**
     * Passes the rectangle and the two unity dimensions unchanged to the holder on the main
     * thread. Each number is reported and logged as its decimal string; for example, x = 10
     * becomes "10". The report uses the zoom-frame event name.
     */
    public static void setFrame(final String name, final int x, final int y, final int width, final int height, final int unityWidth, final int unityHeight) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(13)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("x", "" + x);
            hashMap.put("y", "" + y);
            hashMap.put("width", "" + width);
            hashMap.put("height", "" + height);
            hashMap.put("unityWidth", "" + unityWidth);
            hashMap.put("unityHeight", "" + unityHeight);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, "" + x, "" + y, "" + width, "" + height, "" + unityWidth, "" + unityHeight));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder == null) {
                            return;
                        }
                        contentWebViewHolder.setFrame(x, y, width, height, unityWidth, unityHeight);
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(13, null, name, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(unityWidth), Integer.valueOf(unityHeight));
    }

    /**
     * Boxed twin under redirect index 14. A null component shows as "null" in the report and the
     * log, and the values reach the holder's setFrame as Integer objects.
     */
    public static void setFrame(final String name, final Integer x, final Integer y, final Integer width, final Integer height, final Integer unityWidth, final Integer unityHeight) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(14)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("x", "" + x);
            hashMap.put("y", "" + y);
            hashMap.put("width", "" + width);
            hashMap.put("height", "" + height);
            hashMap.put("unityWidth", "" + unityWidth);
            hashMap.put("unityHeight", "" + unityHeight);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, "" + x, "" + y, "" + width, "" + height, "" + unityWidth, "" + unityHeight));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder == null) {
                            return;
                        }
                        contentWebViewHolder.setFrame(x, y, width, height, unityWidth, unityHeight);
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(14, null, name, x, y, width, height, unityWidth, unityHeight);
    }

    /**
     * Like setFrame but adds dpi, and the holder call goes through runOnMainThreadSafely. On the
     * main thread it runs at once, otherwise it is posted, and any Exception is reported instead
     * of escaping to the looper. The invoke report carries an empty map, and dpi is left out of
     * the log.
     */
    public static void setFrameSupportDynamicDpi(final String name, final int x, final int y, final int width, final int height, final int unityWidth, final int unityHeight, final float dpi) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(15)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame_suport_dpi", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setFrameSupportDynamicDpi:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, "" + x, "" + y, "" + width, "" + height, "" + unityWidth, "" + unityHeight));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            // The first lambda does the work and the second is the CatchExceptionHandle; a missing
            // holder returns quietly and is not treated as an error.
            runOnMainThreadSafely(() -> {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    return;
                }
                contentWebViewHolder.setFrameSupportDynamicDpi(x, y, width, height, unityWidth, unityHeight, dpi);
            }, e -> {
                // The exception report names this call's invoke event under "function", so
                // failures can be matched to the frame request that caused them.
                HashMap exceptionMap = new HashMap();
                exceptionMap.put("exception_msg", e.toString());
                exceptionMap.put("function", "webview_invoke_set_zoom_frame_suport_dpi");
                WebviewH5Log.INSTANCE.h5Report("webview_exception_in_webactivity_report", name, exceptionMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            });
            return;
        }
        runtimeDirector.invocationDispatch(15, null, name, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(unityWidth), Integer.valueOf(unityHeight), Float.valueOf(dpi));
    }

    /**
     * Reads the holder on the caller's thread, without posting and without an empty-name check. It
     * returns "" in auto-test mode or when no holder exists, and the holder's own string
     * otherwise.
     */
    public static String getNativeScreenInfo(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(16)) {
            if (isAutoTest().booleanValue()) {
                return "";
            }
            ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
            return contentWebViewHolder == null ? "" : contentWebViewHolder.getNativeScreenInfo();
        }
        return (String) runtimeDirector.invocationDispatch(16, null, name);
    }

    /**
     * Boxed overload under index 17, applied on the main thread. The report stores enabled as
     * text, so null appears as "null".
     */
    public static void setBouncesEnabled(final String name, final Boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(17)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setBouncesEnabled(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(17, null, name, enabled);
    }

    /**
     * Primitive overload under index 18, with the same report, log and main-thread path as the
     * boxed one.
     */
    public static void setBouncesEnabled(final String name, final boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(18)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setBouncesEnabled(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(18, null, name, Boolean.valueOf(enabled));
    }

    /**
     * Posts close to the holder but leaves the name in cacheContentWebViews and webviewNameList;
     * only remove takes it out, so get and contains still see a closed name.
     */
    public static void close(final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(19)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_close", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("close:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.close();
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(19, null, name);
    }

    /**
     * Maps to the holder's setBackEnabled. The boxed and primitive overloads differ only in
     * redirect index, 20 and 21, and in how enabled is passed on.
     */
    public static void setBackButtonEnabled(final String name, final Boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(20)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setBackEnabled(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(20, null, name, enabled);
    }

    /**
     * Primitive overload; it reports and logs the same way as the boxed one before posting.
     */
    public static void setBackButtonEnabled(final String name, final boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(21)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setBackEnabled(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(21, null, name, Boolean.valueOf(enabled));
    }

    /**
     * Appends content to globalUserAgent on the main thread, first filling an empty global agent
     * through doGetGlobalUserAgent. Example: "UA" plus " X" gives "UA X". With no current Activity
     * the fetch leaves the field empty, and the result is content alone. Existing holders keep
     * their agents; only later init calls pick up the new value.
     */
    public static void appendGlobalUserAgent(final String content) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(22)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            mMainHandler.post(() -> {
                // Both branches append and report in the same way; they differ only in whether the
                // system agent is fetched first.
                if (!TextUtils.isEmpty(globalUserAgent)) {
                    StringBuilder sb = new StringBuilder();
                    String current = globalUserAgent;
                    if (current == null) {
                        current = "";
                    }
                    sb.append(current);
                    sb.append(content);
                    globalUserAgent = sb.toString();
                    HashMap hashMap = new HashMap();
                    hashMap.put("globalUserAgent", globalUserAgent);
                    WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                    return;
                }
                doGetGlobalUserAgent();
                StringBuilder sb = new StringBuilder();
                String current = globalUserAgent;
                if (current == null) {
                    current = "";
                }
                sb.append(current);
                sb.append(content);
                globalUserAgent = sb.toString();
                HashMap hashMap = new HashMap();
                hashMap.put("globalUserAgent", globalUserAgent);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            });
            return;
        }
        runtimeDirector.invocationDispatch(22, null, content);
    }

    /**
     * Appends content to the named holder's current agent, applies the result and records it in
     * cacheUserAgents so getUserAgent returns it. Example: "A" plus "/b" gives "A/b", and a second
     * call gives "A/b/b", because each call starts from the holder's current agent. An empty name
     * reports an empty userAgent and returns. A missing holder causes no change and no report.
     */
    public static void appendUserAgent(final String name, final String content) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(23)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            // Declared final because the lambda captures it and fills in userAgent after the
            // lookup on the main thread.
            final HashMap hashMap = new HashMap();
            if (nameIsNull(name)) {
                hashMap.put("userAgent", "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return;
            }
            mMainHandler.post(() -> {
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    String userAgent = contentWebViewHolder.getUserAgent();
                    StringBuilder sb = new StringBuilder();
                    if (userAgent == null) {
                        userAgent = "";
                    }
                    sb.append(userAgent);
                    sb.append(content);
                    String newUserAgent = sb.toString();
                    cacheUserAgents.put(name, newUserAgent);
                    contentWebViewHolder.setUserAgent(newUserAgent);
                    hashMap.put("userAgent", newUserAgent);
                    WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(23, null, name, content);
    }

    /**
     * Answers on the caller's thread: the cached per-name agent if one was set, otherwise
     * defaultUa, which stays null until some init has run. Every path is reported, including the
     * empty-name one that returns "".
     */
    public static String getUserAgent(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(24)) {
            if (isAutoTest().booleanValue()) {
                return "";
            }
            HashMap hashMap = new HashMap();
            LogUtils.d(StringUtils.safeFormat("getUserAgent:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                hashMap.put("userAgent", "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return "";
            } else if (cacheUserAgents.containsKey(name)) {
                hashMap.put("userAgent", cacheUserAgents.get(name));
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return cacheUserAgents.get(name);
            } else {
                hashMap.put("userAgent", defaultUa);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return defaultUa;
            }
        }
        return (String) runtimeDirector.invocationDispatch(24, null, name);
    }

    /**
     * Only replaces the field and reports. It skips the auto-test check, does not post and leaves
     * existing holders alone. Holders created by later init calls receive the value, and
     * getGlobalUserAgent returns it whenever it is non-empty.
     */
    public static void setGlobalUserAgent(String content) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, null, content);
            return;
        }
        globalUserAgent = content;
        HashMap hashMap = new HashMap();
        hashMap.put("globalUserAgent", content);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    /**
     * Returns the global agent and fills it first when it is empty. Off the main thread it posts
     * doGetGlobalUserAgent and spins on a OnceSpinCountDownLatch until that runnable has run. On
     * the main thread it fetches directly, because posting and then waiting there would keep the
     * runnable from ever running.
     */
    public static String getGlobalUserAgent() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(26)) {
            if (isAutoTest().booleanValue()) {
                return "";
            }
            if (TextUtils.isEmpty(globalUserAgent)) {
                final OnceSpinCountDownLatch onceSpinCountDownLatch = new OnceSpinCountDownLatch();
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void run() {
                            RuntimeDirector runtimeDirector2 = m__m;
                            if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                                MiHoYoWebview.doGetGlobalUserAgent();
                                // countDown follows the fetch even when no Activity was found, so
                                // the waiting thread is released and returns the still-empty
                                // value.
                                onceSpinCountDownLatch.countDown();
                                return;
                            }
                            runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                        }
                    });
                    onceSpinCountDownLatch.await();
                } else {
                    doGetGlobalUserAgent();
                }
            }
            HashMap hashMap = new HashMap();
            hashMap.put("globalUserAgent", globalUserAgent);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            return globalUserAgent;
        }
        return (String) runtimeDirector.invocationDispatch(26, null, ArrayHelper.EMPTY);
    }

    /**
     * Reads the system default agent by creating a WebView for the current Activity through
     * WebViewManager, then destroying it right after. Every caller here reaches it on the main
     * thread, which WebView creation requires. With no current Activity it returns and leaves
     * globalUserAgent unchanged.
     */
    private static void doGetGlobalUserAgent() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(27)) {
            Activity currentActivity = mTransferBridge.currentActivity();
            if (currentActivity == null) {
                return;
            }
            WebView webView = WebViewManager.getInstance().getWebView(currentActivity);
            globalUserAgent = webView.getSettings().getUserAgentString();
            WebViewManager.getInstance().onDestroy(webView);
            return;
        }
        runtimeDirector.invocationDispatch(27, null, ArrayHelper.EMPTY);
    }

    /**
     * Writes cacheUserAgents on the calling thread, so getUserAgent returns content at once, then
     * applies content to the holder on the main thread. The report and log run before the name
     * check, and an empty name stores nothing.
     */
    public static void setUserAgent(final String name, final String content) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(28, null, name, content);
            return;
        }
        if (isAutoTest().booleanValue()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("userAgent", content);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
        } else {
            cacheUserAgents.put(name, content);
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setUserAgent(content);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
        }
    }

    /**
     * Stores content alone in cacheUserAgents but gives the holder defaultUa, a space and content.
     * Example: defaultUa "D" and content "C" set the holder to "D C", while getUserAgent(name)
     * returns "C". defaultUa is read when the runnable runs, not at the call.
     */
    public static void setUserAgentCloud(final String name, final String content) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(29)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("userAgent", content);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            cacheUserAgents.put(name, content);
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setUserAgent(MiHoYoWebview.defaultUa + " " + content);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(29, null, name, content);
    }

    /**
     * Boxed overload under index 30; enabled is reported under the hideNavigationBar key and
     * passed unchanged to the holder on the main thread.
     */
    public static void hideNavigationBar(final String name, final Boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(30)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("hideNavigationBar", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.hideNavigationBar(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(30, null, name, enabled);
    }

    /**
     * Primitive overload under index 31, with the same report, log and main-thread path as the
     * boxed one.
     */
    public static void hideNavigationBar(final String name, final boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(31)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("hideNavigationBar", "" + enabled);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            LogUtils.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, "" + enabled));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                        ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                        LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.hideNavigationBar(enabled);
                        }
                    } else {
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                }
            });
            return;
        }
        runtimeDirector.invocationDispatch(31, null, name, Boolean.valueOf(enabled));
    }

    /**
     * Direct lookup on the caller's thread that returns null for an unknown name.
     * ConcurrentHashMap rejects a null key by throwing NullPointerException, so a null name throws
     * here instead of returning null.
     */
    public static ContentWebViewHolder get(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(32)) {
            return cacheContentWebViews.get(name);
        }
        return (ContentWebViewHolder) runtimeDirector.invocationDispatch(32, null, name);
    }

    /**
     * True once the init runnable has run for name, not merely once init has been called, and it
     * stays true until remove takes the name out.
     */
    public static boolean contains(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(33)) {
            return cacheContentWebViews.containsKey(name);
        }
        return ((Boolean) runtimeDirector.invocationDispatch(33, null, name)).booleanValue();
    }

    /**
     * Reverse lookup by identity. It compares each holder's WebView with == and returns the first
     * matching name in the map's iteration order, or "" for null input or no match. The cost grows
     * with the number of registered holders.
     */
    public static String getNameByWebView(WebView webView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(34)) {
            if (webView != null) {
                for (Map.Entry<String, ContentWebViewHolder> entry : cacheContentWebViews.entrySet()) {
                    ContentWebViewHolder value = entry.getValue();
                    if (value != null) {
                        ContentWebView contentWebView = value.getContentWebView();
                        if (contentWebView != null && contentWebView.getWebView() == webView) {
                            return entry.getKey();
                        }
                    }
                }
            }
            return "";
        }
        return (String) runtimeDirector.invocationDispatch(34, null, webView);
    }

    /**
     * Uses the current Activity and delegates to the Activity overload, which then sets
     * enableApiPreLoad to false.
     */
    public static void preload(String env, String gameBiz) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(35)) {
            preload(mTransferBridge.currentActivity(), env, gameBiz);
        } else {
            runtimeDirector.invocationDispatch(35, null, env, gameBiz);
        }
    }

    /**
     * Passes the current Activity and the given flag straight to the full overload.
     */
    public static void preload(String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(36)) {
            preload(mTransferBridge.currentActivity(), env, gameBiz, enableApiPreLoad);
        } else {
            runtimeDirector.invocationDispatch(36, null, env, gameBiz, Boolean.valueOf(enableApiPreLoad));
        }
    }

    /**
     * Sets enableApiPreLoad to false, so with a non-null activity this overload always reaches
     * PreloadManager.
     */
    public static void preload(Activity activity, String env, String gameBiz) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(37)) {
            preload(activity, env, gameBiz, false);
        } else {
            runtimeDirector.invocationDispatch(37, null, activity, env, gameBiz);
        }
    }

    /**
     * Reports the request, then returns without loading when enableApiPreLoad is true or activity
     * is null. Example: preload(act, "prod", "g", true) reports enableApiPreLoad as "true" and
     * stops there. This path runs on the calling thread and is not posted.
     */
    public static void preload(Activity activity, String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(38)) {
            if (isAutoTest().booleanValue()) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("env", env);
            hashMap.put("gameBiz", gameBiz);
            hashMap.put("enableApiPreLoad", "" + enableApiPreLoad);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_preload", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            if (enableApiPreLoad) {
                LogUtils.d("preload enableApiPreLoad true,return");
                return;
            }
            if (activity == null) {
                LogUtils.e("preload activity is null,return");
                return;
            }
            // env and gameBiz are stored on PreloadManager before load is called, so load runs
            // with both already set.
            PreloadManager.INSTANCE.setEnv(env);
            PreloadManager.INSTANCE.setGameBiz(gameBiz);
            PreloadManager.INSTANCE.load(activity);
            return;
        }
        runtimeDirector.invocationDispatch(38, null, activity, env, gameBiz, Boolean.valueOf(enableApiPreLoad));
    }

    /**
     * Removes a name from both registries without closing its holder and without clearing
     * cacheUserAgents. Off the main thread the removal is posted, so it runs after work already
     * queued for that name; on the main thread it happens immediately. A report is sent only for a
     * non-empty name, and the auto-test check is skipped.
     */
    public static void remove(final String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(39)) {
            LogUtils.d(StringUtils.safeFormat("remove: name:%s", name));
            if (nameIsNull(name)) {
                LogUtils.d("name is empty");
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_remove", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector runtimeDirector2 = m__m;
                        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) {
                            MiHoYoWebview.cacheContentWebViews.remove(name);
                            MiHoYoWebview.webviewNameList.remove(name);
                            return;
                        }
                        runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    }
                });
                return;
            }
            cacheContentWebViews.remove(name);
            webviewNameList.remove(name);
            return;
        }
        runtimeDirector.invocationDispatch(39, null, name);
    }

    /**
     * An empty activityId returns true without a report. Otherwise the answer comes from
     * ComboInternal's web-view module, is false when that module is absent, and is reported as
     * "true" or "false".
     */
    public static boolean canOpenUseInnerWebView(String activityId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
            return ((Boolean) runtimeDirector.invocationDispatch(40, null, activityId)).booleanValue();
        }
        if (TextUtils.isEmpty(activityId)) {
            return true;
        }
        IWebViewModuleInternal webViewInternal = ComboInternal.INSTANCE.webViewInternal();
        boolean canOpenUseInnerWebView = webViewInternal != null ? webViewInternal.canOpenUseInnerWebView(activityId) : false;
        HashMap hashMap = new HashMap();
        hashMap.put("activityId", activityId);
        hashMap.put("result", canOpenUseInnerWebView ? "true" : "false");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_can_use_inner_webview", "", hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        return canOpenUseInnerWebView;
    }

    /**
     * True for both null and the empty string, through TextUtils.isEmpty. This is the guard that
     * most name-taking methods use before posting.
     */
    private static boolean nameIsNull(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(41)) {
            return TextUtils.isEmpty(name);
        }
        return ((Boolean) runtimeDirector.invocationDispatch(41, null, name)).booleanValue();
    }

    /**
     * Wraps runnable so any Exception it throws goes to handle, when handle is not null, and is
     * then printed instead of reaching the looper. Errors are not caught because the clause
     * catches Exception only. Scheduling is done by runOnMainThread.
     */
    private static void runOnMainThreadSafely(Runnable runnable, CatchExceptionHandle handle) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
            runtimeDirector.invocationDispatch(42, null, runnable, handle);
            return;
        }
        runOnMainThread(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                if (handle != null) {
                    handle.onCatch(e);
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs the task at once when already on the main looper and posts it otherwise. A main-thread
     * caller therefore runs ahead of earlier posts, while a background caller queues behind them.
     */
    private static void runOnMainThread(Runnable runnable) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(43)) {
            runtimeDirector.invocationDispatch(43, null, runnable);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Replaces the single static listener, and null clears it. The parameter has the same name as
     * the field, which is why the assignment below names the class.
     */
    public static void setCallbackListener(Listener listener) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
            runtimeDirector.invocationDispatch(44, null, listener);
            return;
        }
        MiHoYoWebview.listener = listener;
    }

    /**
     * One-shot gate for one waiter. await busy-loops on an AtomicBoolean until countDown changes
     * it from false to true. Once released it stays released, so later await calls return at once
     * and a second countDown has no effect.
     */
    private static class OnceSpinCountDownLatch {
        public static RuntimeDirector m__m;
        /**
         * Starts false, and true means released; it is final, so each latch is used for a single
         * wait.
         */
        public final AtomicBoolean lock;

        public OnceSpinCountDownLatch() {
            this.lock = new AtomicBoolean(false);
        }

        public void await() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                return;
            }
            // The empty body keeps polling. Reading the AtomicBoolean guarantees the waiting
            // thread sees the main thread's write.
            do {
            } while (!this.lock.get());
        }

        public void countDown() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                // compareAndSet makes the release safe to repeat: only the first call changes the
                // value.
                this.lock.compareAndSet(false, true);
            } else {
                runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
            }
        }
    }

    /**
     * Returns false when launchInternal() is null, and the global auto-test flag otherwise. Most
     * public methods return early, with "" for string results, when this is true. launchInternal()
     * is called twice, once for the null check and once for the flag.
     */
    private static Boolean isAutoTest() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(45)) {
            return (Boolean) runtimeDirector.invocationDispatch(45, null, ArrayHelper.EMPTY);
        }
        if (ComboInternal.INSTANCE.launchInternal() == null) {
            return false;
        }
        return Boolean.valueOf(ComboInternal.INSTANCE.launchInternal().isGlobalAutoTest());
    }
}
