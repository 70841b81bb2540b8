/*
 * Runs Google Play in-app billing for a Unity game through the one shared instance mInstance.
 * Results go back through UnityPlayer.UnitySendMessage to the object and method names the caller
 * supplied. Each operation first resets shared state, then records its mode in _currentFunc along
 * with the callback names, then starts IabHelper setup; the setup, inventory, purchase and consume
 * listeners read _currentFunc to choose the next step. Product queries and pending-order checks
 * run a helper owned here, while pay hands off to GoogleBillingActivity, whose own helper and
 * listeners call back into the public On...Succ methods.
 */
package com.landaRen.GooglePayment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Utility class for in-app purchasing. */
public class GoogleBilling {

	/**
	 * Public because GoogleBillingActivity reads it through mInstance to set its own logging, so
	 * it should be set via UnityInitial before pay.
	 */
	public boolean _isDebug = false;
	/**
	 * Helper owned by this class for product and pending-order queries; it stays null during pay,
	 * because the activity builds its own. A non-null, undisposed helper means a query is still
	 * running, which the Unity entry points check.
	 */
	private IabHelper _mHelper = null;

    private Activity _activity = null;
	private String _payProductId = null;
	private String _payUserId = null;
	private String _callbackClass = null;
	private String _callbackMethod = null;

    /**
     * Decides which branch the shared listeners take; it is None after each ResetStatus.
     */
    private FuncType _currentFunc = FuncType.None;
    private String[] _productIdArray = null;
	/**
	 * Request code handed to launchPurchaseFlow along with the purchase intent.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Single shared instance: the Unity entry points and GoogleBillingActivity reach the billing
	 * state through it, so only one operation's state exists at a time.
	 */
	public static final GoogleBilling mInstance = new GoogleBilling();

	// 初始化方法
	private void initial(Activity activity, boolean isDebug) {
		// Fails early because pay and the query methods use _activity directly.
		if (activity == null) {
			throw new InvalidParameterException("Fail to init GoogleBilling due to null activity");
		}
		_activity = activity;
		_isDebug = isDebug;

		logDebug("initial!");
	}

	// 支付方法
	public void pay(String productId, String userId, String callbackClass, String callbackMethod) {
        // Clears the previous operation, including disposing any helper left over from a query,
        // before the purchase parameters are stored.
        ResetStatus();
        _currentFunc = FuncType.PurchaseOneProduct;
        _payProductId = productId;
        _payUserId = userId;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;

        // The purchase runs inside GoogleBillingActivity so that it can receive onActivityResult;
        // that activity reads the fields set above through mInstance.
        Intent intent = new Intent(_activity, GoogleBillingActivity.class);
        intent.setPackage(_activity.getPackageName());
        _activity.startActivity(intent);
        logDebug("pay: _currentFunc"+ _currentFunc);
	}

    // 获取产品详细内容
    private void requestProductData(String[] productIdArray, String callbackClass, String callbackMethod) {
        ResetStatus();
        _currentFunc = FuncType.RequestProductData;
        _productIdArray = productIdArray;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;

        // A fresh helper is made for each request; setup finishes asynchronously in
        // iabSetupFinishedListener, which continues in OnIabSetupFinishedSucc.
        _mHelper = new IabHelper(_activity, "");
        _mHelper.enableDebugLogging(_isDebug, "MiHoYoGoogleBilling");
        _mHelper.startSetup(iabSetupFinishedListener);
    }

    // 请求商品数据后调用Unity注册的callback，返回商品列表
    private void RequestProductDataCallbackToUnity(List<SkuDetails> productList) {
        JSONArray json_array = new JSONArray();
        // An empty list skips the loop, so Unity receives "[]".
        if (!productList.isEmpty()) {
            for(int i = 0; i < productList.size(); ++i) {
                // A JSONException drops only that item; the remaining items are still sent.
                try {
                    json_array.put(productList.get(i).getJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String unityMsg = json_array.toString();
        UnityPlayer.UnitySendMessage(_callbackClass, _callbackMethod, unityMsg);
        logDebug("Callback to Unity3d completed. pruductList="+ json_array.toString());
    }

    // 查询/消耗当前用户的所有未处理的订单
    private void checkRemedyRecharge(String callbackClass, String callbackMethod) {
        ResetStatus();
        _currentFunc = FuncType.CheckRemedyRecharge;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;
        // Same setup path as requestProductData; in this mode the inventory step consumes and
        // reports pending purchases and never launches a new one.
        _mHelper = new IabHelper(_activity, "");
        _mHelper.enableDebugLogging(_isDebug, "MiHoYoGoogleBilling");
        _mHelper.startSetup(iabSetupFinishedListener);
    }

    /**
     * Returns the instance to idle by clearing the mode, the callback target and the purchase
     * fields and disposing the owned helper; called when an operation completes or fails.
     */
    private void ResetStatus() {
        logDebug("ResetStatus");
        _currentFunc = FuncType.None;
        _productIdArray = null;
        _callbackClass = null;
        _callbackMethod = null;
        _payProductId = null;
        _payUserId = null;
        // Disposes only this class's helper; the activity disposes its own in onDestroy.
        if(null != _mHelper) {
            _mHelper.dispose();
            _mHelper = null;
            logDebug("destroyIabHelper");
        }
    }

	// 支付后把订单数据和签名回传给Unity
	public void PaymentCallbackToUnity(Purchase purchase) {
		// Builds data=<percent-encoded original purchase JSON>&sign=<signature>. Encoding the JSON
		// keeps its own & and = from splitting the pair, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
		String callbackSignClaim = "data=%s&sign=%s";
		String callbackUrl = String.format(callbackSignClaim,
				Utilities.HTMLEncode(purchase.getOriginalJson()),
				purchase.getSignature());
		logDebug("orderId=" + purchase.getOrderId());
		logDebug(String.format("Callback to Unity3d: %s.%s(%s)",_callbackClass, _callbackMethod, callbackUrl));

		if( (callbackUrl != null) && !(callbackUrl.isEmpty())) {
			UnityPlayer.UnitySendMessage(_callbackClass, _callbackMethod, callbackUrl);
			logDebug("Callback to Unity3d completed.");
		}
	}

    /**
     * The user id given to pay becomes the developer payload of launchPurchaseFlow.
     */
    private String getDeveloperPayload() {
        return _payUserId;
    }

	private void logDebug(String msg) {
		if(_isDebug) {
			Log.d("MiHoYoGoogleBilling", msg);
		}
	}

	/////////// Google Callbacks
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener =
            new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    logDebug("Google IAB init completed: " + result);
                    try {
                        if (result.isSuccess()) {
                            // Passes this class's own helper and inventory listener;
                            // GoogleBillingActivity calls the same method with its own.
                            OnIabSetupFinishedSucc(_mHelper, result, mGotInventoryListener);
                        } else {
                            // handle error
                            logDebug(result.getMessage());
                            logDebug("Fail to set up IABHelper. Abort _currentFunc=" + _currentFunc);
                            ResetStatus();
                        }
                    } catch (Exception e) {
                        logDebug("Set up IABHelper Exception . Abort _currentFunc="+ _currentFunc);
                        e.printStackTrace();
                        ResetStatus();
                    }
                }
            };

    // Callback for when setup process finishes
    public void OnIabSetupFinishedSucc(IabHelper helper, IabResult result, IabHelper.QueryInventoryFinishedListener mGotInventoryListener){
        // Public and parameterised by helper and listener so that both this class and
        // GoogleBillingActivity can share the branching. Purchase and pending-check modes query
        // owned purchases only, while product-data mode also asks for SKU details.
        try{
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            logDebug( "OnIabSetupFinishedSucc: _currentFunc "+ _currentFunc);
            if(_currentFunc == FuncType.CheckRemedyRecharge || _currentFunc == FuncType.PurchaseOneProduct) {
                logDebug( "queryInventoryAsync: "+ mGotInventoryListener);
                helper.queryInventoryAsync(mGotInventoryListener);
            } else if (_currentFunc == FuncType.RequestProductData) {
                logDebug( "RequestProductData: "+ mGotInventoryListener);
                List<String> list = Arrays.asList(_productIdArray);
                // Passing true plus the id list asks for details of those products, which
                // getAllSkuDetails returns in the inventory step.
                helper.queryInventoryAsync(true, list, mGotInventoryListener);
            }
        } catch (Exception e){
            logDebug("OnIabSetupFinishedSucc Exception . Abort _currentFunc="+ _currentFunc);
            e.printStackTrace();
            ResetStatus();
        }
    }
    // Callback for when query inventory process finishes
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            logDebug("Query inventory completed: " + result);
            if (result.isFailure()) {
                ResetStatus();
            } else {
                // Hands over this instance's own consume and purchase listeners, so work started
                // from a query ends in ResetStatus.
                OnQueryInventoryFinishedSucc(_mHelper, _activity, result, inventory,  mConsumeFinishedListenerBeforePurchase, mPurchaseFinishedListener);
            }
        }
    };
    /**
     * Continues after a successful inventory query. Product-data mode reports the SKU list and
     * ends. The other modes first consume each owned purchase, and each successful consume reports
     * that order to Unity. Only when nothing is owned does purchase mode launch the purchase flow;
     * pending-check mode with nothing owned just resets.
     */
    public void OnQueryInventoryFinishedSucc(IabHelper helper, Activity activity, IabResult result, Inventory inventory,
            IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase ,IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener) {
        try{
            if ( _currentFunc == FuncType.RequestProductData ) {
                // 商品列表返回unity
                RequestProductDataCallbackToUnity(inventory.getAllSkuDetails());
                ResetStatus();
            } else {
                // consume unfinished purchases first
                List<Purchase> allPurchases = inventory.getAllPurchases();

                // If any purchase is owned, purchase mode launches no flow in this call; the
                // caller gets the earlier order's data instead.
                if(!allPurchases.isEmpty()) {
                    for(int i = 0; i < allPurchases.size(); ++i) {
                        logDebug("allPurchase go through "+ allPurchases.get(i));
                        // Each consume runs asynchronously and finishes in the before-purchase
                        // consume listener.
                        helper.consumeAsync(allPurchases.get(i), mConsumeFinishedListenerBeforePurchase);
                    }
                }else {
                    if ( _currentFunc == FuncType.PurchaseOneProduct) {
                        helper.launchPurchaseFlow(activity, _payProductId, RC_REQUEST, mPurchaseFinishedListener, getDeveloperPayload());
                    } else {
                        ResetStatus();
                    }
                }
            }
        } catch (Exception e){
            logDebug("OnQueryInventoryFinishedSucc Exception . Abort _currentFunc="+ _currentFunc);
            e.printStackTrace();
            ResetStatus();
        }
    }
    // Callback for when consume process finishes
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug(String.format("[BeforePurchase] Consumption completed. Purchase: %s, result: %s", purchase, result));
            // only when consumption was successful
            if (result.isSuccess()) {
                PaymentCallbackToUnity(purchase);
            }
            ResetStatus();
        }
    };
    // Callback for when purchase finishes
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            logDebug("Purchase completed: " + result + ", purchase: " + purchase);
            if (result.isSuccess()) {
                //call OnIabPurchaseFinishedSucc
                OnIabPurchaseFinishedSucc(_mHelper, result, purchase, mConsumeFinishedListenerAfterPurchase);
            } else {
                // handle error
                logDebug("Fail to purchase product: " + _payProductId);
                ResetStatus();
            }
        }
    };
    /**
     * Reports the new purchase to Unity before consuming it, so the report does not wait on the
     * consume result. The after-purchase consume listener only logs, then resets here or finishes
     * in the activity.
     */
    public void OnIabPurchaseFinishedSucc(IabHelper helper,IabResult result, Purchase purchase,IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase) {
        try {
            logDebug( "Purchase successful. Provisioning.");
            PaymentCallbackToUnity(purchase);
            // now consume purchased product
            helper.consumeAsync(purchase, mConsumeFinishedListenerAfterPurchase);
        } catch (Exception e) {
            logDebug("OnIabPurchaseFinishedSucc Exception . Abort _currentFunc="+ _currentFunc);
            e.printStackTrace();
            ResetStatus();
        }
    }
    // Callback for when consume process finishes
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)  {
            logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));
            ResetStatus();
        }
    };

    // Unity 使用
	public void UnityInitial(Activity activity, boolean isDebug) { mInstance.initial(activity, isDebug); }
	/**
	 * Unity entry points go through mInstance and log exceptions instead of letting them propagate
	 * to the caller.
	 */
	public void UnityPay(String productId, String userId, String callbackClass, String callbackMethod) {
	    try{
	        mInstance.pay(productId, userId, callbackClass, callbackMethod);
        } catch(Exception e) {
            Log.e("GoogleBilling", e.toString());
        }
	}

    // 获取商品详细内容
    public void UnityRequestProductData(String[] productIdArray, String callbackClass, String callbackMethod) {
        // A live, undisposed helper means an earlier query has not finished, so the new request is
        // logged and dropped rather than overwriting that query's callback target.
        if ( _mHelper != null && !_mHelper.IsDispose() ){
            Log.e("GoogleBilling", "mHelper is not null ! old call back method :" + _callbackMethod + "new call back method :" + callbackMethod);
        } else {
            try {
                mInstance.requestProductData(productIdArray, callbackClass, callbackMethod);
            } catch (Exception e) {
                Log.e("GoogleBilling", e.toString());
            }
        }
    }

    // 查询/消耗当前用户的所有未处理的订单
    public void UnityCheckRemedyRecharge(String callbackClass, String callbackMethod) {
        // Same guard as UnityRequestProductData.
        if ( _mHelper != null && !_mHelper.IsDispose() ){
            Log.e("GoogleBilling", "mHelper is not null ! old call back method :" + _callbackMethod + "new call back method :" + callbackMethod);
        } else {
            try {
                mInstance.checkRemedyRecharge(callbackClass, callbackMethod);
            } catch (Exception e) {
                Log.e("GoogleBilling", e.toString());
            }
        }
    }

    /**
     * Operation mode held in _currentFunc.
     */
    private enum FuncType {
        None,
        CheckRemedyRecharge,
        RequestProductData,
        PurchaseOneProduct,
    }
}
