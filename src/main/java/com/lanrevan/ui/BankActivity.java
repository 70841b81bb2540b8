/*
 * Hosts a full-screen portrait WebView that opens a bank charge page for the PayEntry passed in
 * the launching intent, and relays the outcome to BlueManager.mExecuteCallback. onCreate reads the
 * entry. initViews builds the page URL from buildQuery and the publisher, then starts timeoutTask,
 * which ticks on the shared handler until the page finishes or the 30 second budget runs out. The
 * page reports its result through the JsCallback object registered as "entry", and that call also
 * relabels the back button. Leaving while the button still reads "Cancel", by backto or a double
 * back press, reports status 603.
 */
package com.lanrevan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevan.b.c.c;
import com.lanrevan.b.d.i;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.PayEntry;
import com.lanrevan.data.g;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;

import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends Activity  {
 

	static final  int ERROR_CODE = -1000;
		
	WebView webView;
	private Button backButton;
	private Button completeButton;
	TextView errorView;

	/**
	 * Both values are in milliseconds. timeoutTask subtracts tickInterval from remainingTime once
	 * per tick, so 30000 / 1000 gives 30 ticks before the timeout branch runs. remainingTime has
	 * to stay a multiple of tickInterval, because the timeout branch only fires when it equals
	 * exactly zero.
	 */
	private int tickInterval = 1000;
	private int remainingTime = 30 *1000;
	/**
	 * Set to true only by BlueWebViewClient.onPageFinished; once it is true, timeoutTask neither
	 * reposts itself nor shows the error.
	 */
	private boolean pageLoaded = false;


	Handler handler = new Handler();

	private PayEntry payEntry;

	// Counts down while the page is loading and shows a timeout error when it reaches zero
	Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {

			try {
				// While the page is still loading, each tick spends one interval and schedules the
				// next tick on the same handler.
				if (remainingTime != 0 && !pageLoaded) {
					remainingTime = remainingTime - tickInterval;
					handler.postDelayed(this, tickInterval);
				} else if (remainingTime == 0 && !pageLoaded) {
					// The count is reset to 30000 here, so a later refresh gets a full budget
					// again before the screen switches to the error text and the complete button.
					remainingTime = 30 *1000;

					i.d();
					i.a(BankActivity.this, g.a((byte)9));

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							completeButton.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							errorView.setText("Server time out");
						}

					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	private void initViews() {

		webView = (WebView) findViewById(i.a((Context) this, "id", "wb_content"));
		errorView = (TextView) findViewById(i.a((Context) this, "id", "tv_error"));
		webView.setBackgroundColor(Color.WHITE);

		backButton = (Button) findViewById(i.a((Context) this, "id", "btn_back"));
		completeButton = (Button) findViewById(i.a((Context) this, "id", "btn_complete"));

		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches JsCallback.callback under the name "entry"; shouldOverrideUrlLoading
		// registers the same name again before loading a new URL.
		webView.addJavascriptInterface(new JsCallback(), "entry");

		String query = buildQuery();

		String url = "";

		// Only the publishers vnbank and idbank (case-insensitive) get a URL; for any other
		// publisher url stays the empty string and that is what loadUrl receives.
		if (payEntry.getPublisher().equalsIgnoreCase("vnbank")) {
			url = Client.m_BankChargeInfo.g + "?" + query;
		} else if (payEntry.getPublisher().equalsIgnoreCase("idbank")) {
			url = Client.m_BankChargeInfo.h + "?" + query;
		}
		Log.i("LanreVan", "url :" + url);

		i.a((Activity) this, (CharSequence) "", (CharSequence) "");
		// The countdown starts before loadUrl, so a page that never finishes still reaches the
		// timeout branch.
		handler.postDelayed(timeoutTask, tickInterval);

		webView.loadUrl(url);
		webView.setWebChromeClient(new BlueWebChromeClient());
		webView.setWebViewClient(new BlueWebViewClient());

		// The listener only recolors the button while it is pressed; returning false leaves the
		// event unconsumed so normal click handling still runs.
		backButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					backButton.setTextColor(Color.GRAY);
				}  
		        if(event.getAction()==MotionEvent.ACTION_UP){
		        	backButton.setTextColor(Color.WHITE);
		        }  
			
				return false;
			}
		});

	}

	/**
	 * Example: a vnbank entry with price 100 yields "&productId=...&price=100&...&bankType=vn".
	 * The leading ampersand comes right after the "?" that initViews adds, and each value is
	 * appended exactly as its getter returns it.
	 */
	private String buildQuery() {

		StringBuilder buffer = new StringBuilder();
		buffer.append("&productId=" + Client.getProductId());
		buffer.append("&price=").append(payEntry.getPrice());
		buffer.append("&promotionId=").append(Client.getPromotionId());
		buffer.append("&transactionId=" + payEntry.getTransactionId());
		buffer.append("&propsName=" + payEntry.getPropsName());
		buffer.append("&msisdn=" + payEntry.getMsisdn());
		buffer.append("&customerId=" + payEntry.getCustomId());

		if (payEntry.getPublisher().equalsIgnoreCase("vnbank")) {
			buffer.append("&bankType=vn");
		} else if (payEntry.getPublisher().equalsIgnoreCase("idbank")) {
			buffer.append("&bankType=id");
		}

		return buffer.toString();
	}

	/**
	 * A cancel is reported only while the button still reads "Cancel": status 603 with a zero
	 * amount, and setPrice is skipped when the price string is not an integer. Once JsCallback has
	 * relabeled the button "Back", this method just finishes.
	 */
	public void backto(View v) {
		if(((Button) v).getText().toString().equals("Cancel")) {


			Billing billing = new Billing(this, payEntry.getCurrency(),
					0, payEntry.getTransactionId());
			billing.desc = "User cancel";
			billing.setCPPayType(payEntry.getPublisher());
			try {
				billing.setPrice(Integer.parseInt(payEntry.getPrice()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			BlueManager.mExecuteCallback.a(14, 603, 0, billing);
		}
		finish();
	}

	@Override
	public void finish() {
		i.d();
		super.finish();
	}
	
	private long lastBackTime;

	/**
	 * Two presses within 2000 ms leave the page and report a cancel, as backto does, while the
	 * button reads "Cancel". A single press steps the WebView back through its history and shows a
	 * hint. lastBackTime is updated on every press. Example: presses at t=0 and t=1500 quit, while
	 * presses at t=0 and t=2500 only navigate back twice.
	 */
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis() - this.lastBackTime <= 2000) {
			//cancel by BACK
			if(backButton.getText().toString().equals("Cancel")) {
				Billing billing = new Billing(this,payEntry.getCurrency(),0,payEntry.getTransactionId());
				billing.desc = "User cancel";
				billing.setCPPayType(payEntry.getPublisher());
				
				try {
					billing.setPrice(Integer.parseInt(payEntry.getPrice()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				BlueManager.mExecuteCallback.a(14, 603, 0, billing );
			}

			this.finish();
			super.onBackPressed();
		}else {
			if (webView.canGoBack()) {
				// History steps prefer cached copies; shouldOverrideUrlLoading resets the cache
				// mode to LOAD_DEFAULT on the next navigation.
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webView.goBack();
			}
			Toast.makeText(this, "back press again quit this page in 2 seconds. ",
					0).show();
		}
		//back to button time
		this.lastBackTime = System.currentTimeMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		c.c("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is called later in the else
		// branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.payEntry = (PayEntry) getIntent().getExtras().getSerializable(
				"entry");
		// initViews and buildQuery read payEntry without null checks, so a missing entry finishes
		// the activity before any layout is set. The extras are cleared right after the entry is
		// read.
		if (payEntry == null) {
			finish();
		} else {
			getIntent().getExtras().clear();

			setContentView(i.a((Context) this, "layout", "bluep_activity_pay_bank"));
			initViews();
			LanreVan.setShowCardLoading(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView stays null when onCreate finished early because the entry was missing.
		if (webView != null) {
			webView.clearCache(true);
		}
		LanreVan.setShowCardLoading(false);
		i.d();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Reloads the page and restarts the countdown from the current remainingTime, which is 30000
	 * after a timeout because that branch resets it.
	 */
	public void refresh(View v) {
		webView.reload();
		i.a((Activity) this, (CharSequence) "", (CharSequence) "");
		handler.postDelayed(timeoutTask, tickInterval);
	}

	class BlueWebViewClient extends WebViewClient {
		/**
		 * Marking the page as loaded stops timeoutTask at its next tick without showing an error.
		 */
		@Override
		public void onPageFinished(WebView v, String url) {
			c.c("page load finished:" + url);
			i.d();
			BankActivity.this.pageLoaded = true;
			super.onPageFinished(v, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			WebView.HitTestResult hitTestResult = view.getHitTestResult();

			boolean flag;

			if (!TextUtils.isEmpty(url) && hitTestResult == null) {
				webView.addJavascriptInterface(new JsCallback(), "entry");
				view.loadUrl(url);
				flag = true;
			} else {
				flag = super.shouldOverrideUrlLoading(view, url);
			}

			return flag;
		}

	}

	class JsCallback {
		/**
		 * JavascriptInterface methods run on a WebView background thread, so the button relabel is
		 * posted to the UI thread and may happen after the billing callback below.
		 */
		@JavascriptInterface
		public void callback(String result) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					backButton.setText("Back");
				}

			});

			Billing billing = new Billing(BankActivity.this,
					BankActivity.this.payEntry.getCurrency(), 0,
					BankActivity.this.payEntry.getTransactionId());
			billing.setCPPayType(BankActivity.this.payEntry.getPublisher());
			try {
				billing.setPrice(Integer.parseInt(BankActivity.this.payEntry
						.getPrice()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// The status defaults to 405 when the text is not JSON or has no "status" key. If
			// parsing succeeds but getInt throws, the string value is parsed as an int instead.
			// Example: {"status":"abc"} keeps 405 and sets desc to "parse result status error".
			int status = 405;
			JSONObject resultObj = null;
			try {
				resultObj = new JSONObject(result);
				if (resultObj.has("status")) {
					status = resultObj.getInt("status");
				}
			} catch (JSONException e) {

				e.printStackTrace();
				if (resultObj != null) {
					try {

						status = Integer.parseInt(resultObj.getString("status"));
					} catch (JSONException | NumberFormatException e1) {

						e1.printStackTrace();

					}
				}
				billing.desc = "parse result status error";
			}

			BlueManager.mExecuteCallback.a(14, status, 0, billing);

		}

	}

	/**
	 * Each override only delegates to the default WebChromeClient behavior.
	 */
	class BlueWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

}
