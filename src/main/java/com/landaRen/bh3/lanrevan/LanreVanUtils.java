/*
 * Connects a Unity game to the LanreVan payment client. init starts the client and sends its login
 * result to a Unity object and method chosen by the caller. Each pay method records the caller's
 * Unity target, stores the user and order IDs in static fields, then hands the order to one
 * LanreVan payment call with the shared PayCallback. When a payment finishes, PayCallback builds a
 * text summary and sends it to the Unity target stored by the most recent pay call, so overlapping
 * payments all report to the last target set.
 */
package com.landaRen.bh3.lanrevan;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Bridges Unity calls to the LanreVan payment client and reports results back to Unity by class and
 * method name through UnitySendMessage.
 */
public class LanreVanUtils {


    Activity mActivity;
    /**
     * Overwritten with the order ID by every pay method; being static, all instances share the
     * last value.
     */
    static String billingID = "adbsexsgweasrgds";
    /**
     * Overwritten with the caller's uid by every pay method, and shared across instances like
     * billingID.
     */
    static String userID = "useridbluepayaaaabbbb";
    /**
     * One callback instance serves every payment, and it reads payCallBackClass and
     * payCallbackMethod when the payment finishes, not when it starts.
     */
    PayCallback callback = new PayCallback();
    String payCallBackClass;
    String payCallbackMethod;
    /**
     * Only appended to, so each unexpected login code from init adds more text to what is already
     * there.
     */
    static StringBuilder stateString = new StringBuilder();
    /**
     * Built once when the class loads, under the external storage directory's cert folder.
     */
    public static String fila = Environment.getExternalStorageDirectory()
            + File.separator + "cert" + "/dbbillkey";
    static final int EXIT_ID = -1000;
    static final int AD_ERROR = 1;
    private LanreVan mLanreVan;

    protected String lineT_id;
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;

    private String TAG = "LanreVanUtils";


    public void exit() {
        Client.exit();
    }

    /**
     * isLandscape is not read; the SDK is always put into portrait once login succeeds. Call this
     * before any pay method, because they all use mLanreVan and mActivity set here.
     */
    public void init(boolean isLandscape, final Activity mActivity, final String SDKCallBackClassName, final String SDKCallBackMethodName) {
        this.mActivity = mActivity;
        mLanreVan = LanreVan.getInstance();
        // Every branch, including the catch, sends exactly one message to the Unity target passed
        // to init, so Unity gets a reply even when handling throws, for example on a null
        // loginResult.
        Client.init(mActivity, new BlueInitCallback() {
            @Override
            public void initComplete(String loginResult, String resultDesc) {
                try {
                    Log.e("loginResult", loginResult);
                    Log.e("LanreVan", resultDesc);
                    System.out.println("loginResult: " + loginResult + "---" + "resultDesc: " + resultDesc);
                    // login success.
                    if (loginResult.equals("200")) {

                        LanreVan.setLandscape(false);// Set to vertical screen
                        LanreVan.setShowCardLoading(true);// [Optional interface]
                        LanreVan.setShowResult(true);// [Optional interface] Note that this interface is not applicable to all payment channels
                        String result = "result: " + "User Login Success!";
                        Log.e("MainActivity", result);
                        System.out.println(result);
                        UnityPlayer.UnitySendMessage(SDKCallBackClassName, SDKCallBackMethodName, "User Login Success!");

                    } else if (loginResult.equals("404")) {
                        String result = "result: " + "User Login Failed!";
                        Log.e("MainActivity", result);
                        System.out.println(result);
                        UnityPlayer.UnitySendMessage(SDKCallBackClassName, SDKCallBackMethodName, "User Login Failed!");
                    } else {
                        // For code "500" with desc "timeout", Unity receives "Fail! The code
                        // is:500 desc is:timeout".
                        String result = "Fail! The code is:" + loginResult
                                + " desc is:" + resultDesc;
                        stateString.append(result);
                        System.out.println("result: " + result);
                        Log.e("MainActivity", "result: " + result);
                        UnityPlayer.UnitySendMessage(SDKCallBackClassName, SDKCallBackMethodName, result);

                    }

                } catch (
                        Exception e) {
                    // getMessage can return null, in which case null is what Unity receives.
                    String result = e.getMessage();
                    Log.e("MainActivity", "result: " + result);
                    System.out.println("result: " + result);
                    UnityPlayer.UnitySendMessage(SDKCallBackClassName, SDKCallBackMethodName, result);
                }

            }
        });

    }

    /**
     * onPrepared returns a fresh transaction ID from ClientHelper.generateTid each time the SDK
     * calls it, and onFinished reports the outcome to Unity.
     */
    class PayCallback extends IPayCallback {

        @Override
        public void onFinished(BlueMessage msg) {
            Log.e(TAG, " message:" + msg.getDesc()
                    + " code :" + msg.getCode() + " prop's name:"
                    + msg.getPropsName());

            // For code 200, desc "ok", price "100" and publisher "bank" this gives "result
            // code:200 message:ok code :200   price:100 Payment channel:bank"; the code appears
            // twice.
            String result = "result code:" + msg.getCode() + " message:" + msg.getDesc()
                    + " code :" + msg.getCode() + "   price:" + msg.getPrice() + " Payment channel:" + msg.getPublisher();
            System.out.println(result);
            // When a payment code is present, it is appended together with the channel name so the
            // player knows where to complete the payment.
            if (!TextUtils.isEmpty(msg.getOfflinePaymentCode())) {
                result += ", " + msg.getOfflinePaymentCode() + ". please go to " + msg.getPublisher() + " to finish this payment";
            }

            if (msg.getCode() == 200 || msg.getCode() == 201 || msg.getCode() == 603) {
            }
            // Sent for every outcome, success or failure, to the Unity target stored by the most
            // recent pay call.
            UnityPlayer.UnitySendMessage(payCallBackClass, payCallbackMethod, result);

        }


        @Override
        public String onPrepared() {
            return ClientHelper.generateTid();

        }
    }

    /**
     * COUNTRY is also passed as the currency. "VND" selects vnbank and "IDR" selects idbank; any
     * other value leaves payCode empty, and the order is still submitted.
     */
    public void payByBank(String COUNTRY, String amount, String uid, String orderId, String shopName, String SDKCallBackClassName, String SDKCallBackMethodName) {
        this.payCallBackClass = SDKCallBackClassName;
        this.payCallbackMethod = SDKCallBackMethodName;
        userID = uid;
        billingID = orderId;
        IPayCallback iPayCallback = callback;

        String payCode = "";
        if (COUNTRY.equals("VND")) {
            payCode = "vnbank";
        } else if (COUNTRY.equals("IDR")) {
            payCode = "idbank";
        }
        mLanreVan.payByBank(mActivity,
                billingID,// Serial Number(Unique)
                COUNTRY,
                amount,// amount
                shopName,// shop name
                payCode,// payment channel[ vnbank: VN bank ; idbank: ID Bank ]
                false, // Whether to show a popup window of the payment status
                iPayCallback);

    }

    /**
     * Always charges in THB through the "line" wallet channel. Here userID comes before billingID
     * in the SDK call.
     */
    public void payByLine(String amount, String uid, String orderId, String shopName, String SDKCallBackClassName, String SDKCallBackMethodName) {
        this.payCallBackClass = SDKCallBackClassName;
        this.payCallbackMethod = SDKCallBackMethodName;
        userID = uid;
        billingID = orderId;
        IPayCallback iPayCallback = callback;

        mLanreVan.payByWallet(mActivity, userID, billingID, "THB", amount, shopName, "line",
                "com.landaRen.bh3oversea://my.com", false, iPayCallback);
    }


    /**
     * ch selects the offline channel and the currency is fixed to IDR. Unlike payByBank and
     * payByLine, the status popup is on, and billingID comes before userID in this call.
     */
    public void payByOffline(String ch, String amount, String uid, String orderId, String shopName, String SDKCallBackClassName, String SDKCallBackMethodName) {
        this.payCallBackClass = SDKCallBackClassName;
        this.payCallbackMethod = SDKCallBackMethodName;
        userID = uid;
        billingID = orderId;
        IPayCallback iPayCallback = callback;

        mLanreVan.payByOffline(mActivity, billingID, userID, "IDR", amount, shopName, ch, true, iPayCallback);
    }

    /**
     * chatCode passes straight through to the SDK, while the 0, the null and the popup flag are
     * the same on every call.
     */
    public void payBySMSV2(String chatCode, String amount, String uid, String orderId, String shopName, String SDKCallBackClassName, String SDKCallBackMethodName) {
        this.payCallBackClass = SDKCallBackClassName;
        this.payCallbackMethod = SDKCallBackMethodName;
        userID = uid;
        billingID = orderId;

        IPayCallback iPayCallback = callback;

        // Goes through LanreVan.getInstance() rather than mLanreVan, so it does not depend on which
        // instance stored it.
        LanreVan.getInstance().payBySMSV2(mActivity,
                billingID,// Serial Number(Unique)
                chatCode,
                amount,// amount
                0,
                shopName,// shop name
                null,
                true, // Whether to show a popup window of the payment status
                iPayCallback);
    }

    /**
     * Charges a cash card under the fixed interface name "CashCard". Unlike the other pay methods
     * it takes no shop name and no popup flag.
     */
    public void payWithChannel(String cardNumber, String uid, String orderId, String cardPassword, String amount, String SDKCallBackClassName, String SDKCallBackMethodName) {
        this.payCallBackClass = SDKCallBackClassName;
        this.payCallbackMethod = SDKCallBackMethodName;
        userID = uid;
        billingID = orderId;
        IPayCallback iPayCallback = callback;

        mLanreVan.payByCashcard(mActivity,
                userID,
                billingID,
                "CashCard", // payment Interface
                cardNumber,// Card Number
                cardPassword,// Card Password
                amount, // amount
                iPayCallback);
    }
}
