package com.landaRen.GooglePayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

/**
 * Hosts a payment. It owns its IabHelper and receives the Google Play result intent, while
 * GoogleBilling.mInstance makes the decisions. It finishes on every failure and when the flow
 * completes.
 */
public class GoogleBillingActivity extends Activity {

	private IabHelper mHelper = null;
	private Activity mActivity = null;
	private boolean mIsDebug = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mActivity = this;

	    // Create the helper, passing it our context and the public key to verify signatures with
	    mIsDebug = GoogleBilling.mInstance._isDebug;
		// If the helper cannot be built or set up, the activity closes with no callback to Unity.
		try {
			mHelper = new IabHelper(this, "");
			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(mIsDebug, "MiHoYoGoogleBilling");
			mHelper.startSetup(iabSetupFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		logDebug("onCreate mInstance="+ GoogleBilling.mInstance._isDebug);
	}

	private void logDebug(String msg) {
		if(mIsDebug) {
			Log.d("MiHoYoGoogleBilling", msg);
		}
	}
	// Callback for when setup process finishes
	IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener =
			new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					logDebug("Google IAB init completed: " + result);

					if (result.isSuccess()) {
						// Hands this activity's helper and listeners to the shared logic, so that
						// logic drives the helper bound to this activity.
						GoogleBilling.mInstance.OnIabSetupFinishedSucc(mHelper, result, mGotInventoryListener);
					} else {
						// handle error
						logDebug("Fail to set up IABHelper. Abort payment.");
						finish();
					}
				}
			};
	// Callback for when query inventory process finishes
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			logDebug("Query inventory completed: " + result);
			if (result.isFailure()) {
				finish();
			} else {
				// mActivity is passed so the purchase flow starts from this activity, whose
				// onActivityResult receives the result.
				GoogleBilling.mInstance.OnQueryInventoryFinishedSucc(mHelper, mActivity, result, inventory,  mConsumeFinishedListenerBeforePurchase, mPurchaseFinishedListener);
			}
		}
	};
	// Callback for when consume process finishes
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logDebug(String.format("[BeforePurchase] Consumption completed. Purchase: %s, result: %s", purchase, result));

			// only when consumption was successful
			if (result.isSuccess()) {
				// On success the activity stays open; only a failed consume finishes it here.
				GoogleBilling.mInstance.PaymentCallbackToUnity(purchase);
			} else {
				// handle error
				finish();
			}
		}
	};

    // Callback for when purchase finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            logDebug("Purchase completed: " + result + ", purchase: " + purchase);

            if (result.isSuccess()) {
                // The shared handler reports to Unity and then consumes through this activity's
                // helper.
                GoogleBilling.mInstance.OnIabPurchaseFinishedSucc(mHelper, result, purchase, mConsumeFinishedListenerAfterPurchase);
            } else {
                // handle error
                finish();
            }
        }
    };
	// Callback for when consume process finishes
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result)  {
			logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));
			// The activity closes whatever the consume result was, because the purchase was
			// already reported to Unity.
			finish();
		}
	};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // The result must be forwarded so the helper can complete the purchase and call
            // mPurchaseFinishedListener.
            if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // handled by the iab utility class
                logDebug("onActivityResult handled by IABUtil.");
            } else {
                logDebug("onActivityResult mGoogleIAB handle return false.");
            }
        }

        // The activity finishes for any result, including ones the helper did not handle.
        finish();
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is released when the activity ends. The field is nulled so onActivityResult
		// skips it afterward.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
