/*
 * Wraps the billing service in asynchronous calls that report through listeners. startSetup binds
 * the service and must succeed before any query, purchase or consume, which otherwise throw
 * IllegalStateException. Each service call runs on a new thread, and its outcome is posted through
 * mHandler to the main thread, where listeners run and mSetupDone is written. launchPurchaseFlow
 * records the request code, item type and listener once the buy screen has started, and
 * handleActivityResult must then be given the activity's result to finish that flow. Purchase
 * data, whether from the inventory or from a buy, is kept only when verify accepts its signature.
 */
package mobi.galrador.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3). The service is called on
 * background threads; listeners are called on the UI thread. A purchase is only trusted when
 * its signature verifies with the app's public key.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	/**
	 * Billing API version passed with every service call.
	 */
	private static final int API_VERSION = 3;
	// billing service response codes
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	/**
	 * Also used locally for remote failures and bad result data, not only when the service itself
	 * answers with this code.
	 */
	private static final int ERROR = 6;
	/**
	 * Key of the response code in every Bundle the service returns and in the buy screen's result
	 * Intent.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Inventory queries cover both item types; setup only checks the first one.
	 */
	private static final String[] ITEM_TYPES = {"inapp", "subs"};

	private final Context mContext;
	private final String mPublicKey;
	/**
	 * Bound to the main looper, so everything posted through it runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * True only after a setup finished with OK; cleared when the service disconnects.
	 */
	private boolean mSetupDone = false;
	/**
	 * Null until the service connects, and null again after it disconnects.
	 */
	private IInAppBillingService mService;

	// the purchase flow waiting for its activity result
	private int mRequestCode;
	private String mPurchasingItemType;
	/**
	 * Non-null only while a started buy screen waits for its result; handleActivityResult clears
	 * it.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		/**
		 * info is null on every failure.
		 */
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** publicKey: the app's Base64 RSA public key from the Play console; purchases are checked against it. */
	public IabHelper(Context context, String publicKey){
		// The application context is what binds the service and supplies the package name sent
		// with each call.
		mContext = context.getApplicationContext();
		mPublicKey = publicKey;
	}

	public void enableDebugLogging(boolean enable){
		mDebugLog = enable;
	}

	private void logDebug(String msg){
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	/** Binds the billing service; a missing service or one without billing v3 fails the setup. */
	public void startSetup(final OnIabSetupFinishedListener listener){
		ServiceConnection connection = new ServiceConnection(){
			public void onServiceConnected(ComponentName name, IBinder binder){
				// A null interface from the binder fails setup at once.
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null){
					finishSetup(listener, BILLING_UNAVAILABLE, "Billing service unavailable on device");
					return;
				}

				// isBillingSupported is a remote call, so it runs off the main thread; only the
				// inapp type is checked.
				new Thread(new Runnable(){
					public void run(){
						int response;
						try{
							response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPES[0]);
						}
						catch (RemoteException e){
							// A remote failure is reported as ERROR, so setup ends with "Billing
							// v3 not supported (Error)".
							response = ERROR;
						}
						finishSetup(listener, response, response == OK ? "Setup successful" : "Billing v3 not supported");
					}
				}).start();
			}

			public void onServiceDisconnected(ComponentName name){
				// After a disconnect, checkSetup rejects every call until a new setup succeeds.
				mSetupDone = false;
				mService = null;
			}
		};

		// The package restricts the bind to the store's app. When bindService returns false, setup
		// fails right away.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			finishSetup(listener, BILLING_UNAVAILABLE, "Billing service unavailable on device");
	}

	private void finishSetup(final OnIabSetupFinishedListener listener, final int response, final String message){
		logDebug("setup finished: " + message);
		mHandler.post(new Runnable(){
			public void run(){
				// Written on the main thread just before the listener runs, so the listener can
				// already start queries.
				mSetupDone = response == OK;
				listener.onIabSetupFinished(new IabResult(response, message));
			}
		});
	}

	/**
	 * Throws unless the last setup finished with OK.
	 */
	private void checkSetup(String operation){
		if (!mSetupDone)
			throw new IllegalStateException("Billing is not set up, can't " + operation);
	}

	/** Owned purchases and, when querySkuDetails, the details of moreSkus, of both item types. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener){
		checkSetup("query inventory");
		// Steps run in a fixed order: inapp purchases, inapp details, subs purchases, subs
		// details. The first non-OK response skips every later step, but whatever inv holds by
		// then is still delivered.
		new Thread(new Runnable(){
			public void run(){
				final Inventory inv = new Inventory();
				int response = OK;
				try{
					for (String type : ITEM_TYPES){
						if (response == OK)
							response = queryPurchases(inv, type);
						if (response == OK && querySkuDetails)
							response = querySkuDetails(inv, type, moreSkus);
					}
				}
				catch (Exception e){
					Log.e(TAG, "inventory query failed: " + e);
					response = ERROR;
				}

				// The listener gets the inventory even on failure; e.g. a subs getPurchases
				// answering 3 gives "Error refreshing inventory (Billing unavailable)" with the
				// inapp results already in inv.
				final IabResult result = new IabResult(response, response == OK ? "Inventory refreshed" : "Error refreshing inventory");
				mHandler.post(new Runnable(){
					public void run(){
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inv, String type) throws Exception {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), type, null);
		int response = owned.getInt(RESPONSE_CODE);
		logDebug("getPurchases " + type + ": " + response);
		if (response != OK)
			return response;

		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The data and signature lists are paired by index. An entry that fails verify is logged
		// and left out, and the query still counts as OK.
		for (int i = 0; i < data.size(); i++){
			if (verify(data.get(i), signatures.get(i)))
				inv.mPurchases.add(new Purchase(type, data.get(i), signatures.get(i)));
			else
				Log.w(TAG, "purchase signature does not verify, not trusted: " + data.get(i));
		}
		return OK;
	}

	private int querySkuDetails(Inventory inv, String type, List<String> skus) throws Exception {
		Bundle query = new Bundle();
		// The same sku list is sent for each item type, and all details returned go into one list.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), type, query);
		int response = details.getInt(RESPONSE_CODE);
		logDebug("getSkuDetails " + type + ": " + response);
		if (response != OK)
			return response;

		// Each details string becomes one SkuDetails; a malformed one throws, and the whole query
		// then ends as ERROR.
		for (String json : details.getStringArrayList("DETAILS_LIST"))
			inv.mSkus.add(new SkuDetails(json));
		return OK;
	}

	/** Starts the store's buy screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(final Activity act, final String sku, final String itemType, final int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData){
		checkSetup("launch purchase flow");
		new Thread(new Runnable(){
			public void run(){
				int response;
				try{
					// getBuyIntent runs on this worker thread; starting the buy screen is posted
					// to the UI thread.
					final Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
					response = buy.getInt(RESPONSE_CODE);
					logDebug("getBuyIntent " + sku + ": " + response);
					if (response == OK){
						mHandler.post(new Runnable(){
							public void run(){
								try{
									// The flow's state is stored only after the buy screen has
									// started, so a failed start records nothing for this flow.
									act.startIntentSenderForResult(((PendingIntent) buy.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
									mRequestCode = requestCode;
									mPurchasingItemType = itemType;
									mPurchaseListener = listener;
								}
								catch (IntentSender.SendIntentException e){
									listener.onIabPurchaseFinished(new IabResult(ERROR, "Failed to send buy intent"), null);
								}
							}
						});
						// On success the listener is not called here; it is called later from
						// handleActivityResult.
						return;
					}
				}
				catch (RemoteException e){
					response = ERROR;
				}

				// Any non-OK response or remote failure ends the flow with no purchase; e.g.
				// response 7 reads "Unable to buy item gem (Item already owned)".
				final IabResult result = new IabResult(response, "Unable to buy item " + sku);
				mHandler.post(new Runnable(){
					public void run(){
						listener.onIabPurchaseFinished(result, null);
					}
				});
			}
		}).start();
	}

	/** Takes the buy screen's result; returns false when requestCode isn't that of a running purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		// Claims the result only when a flow is waiting and the request code matches it.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each flow's listener is called at most once.
		mPurchaseListener = null;
		// A result code other than RESULT_OK gives USER_CANCELED. With RESULT_OK, null data gives
		// ERROR; otherwise the Intent's response code is used, read as OK when absent.
		int response = resultCode != Activity.RESULT_OK ? USER_CANCELED : data == null ? ERROR : data.getIntExtra(RESPONSE_CODE, OK);
		if (response != OK){
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
			return true;
		}

		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try{
			// Data that fails verify, or that cannot be parsed into a Purchase, ends as ERROR with
			// a null purchase.
			if (verify(purchaseData, signature)){
				listener.onIabPurchaseFinished(new IabResult(OK, "Purchase successful"), new Purchase(mPurchasingItemType, purchaseData, signature));
				return true;
			}
		}
		catch (Exception e){
			Log.e(TAG, "bad purchase data: " + e);
		}
		listener.onIabPurchaseFinished(new IabResult(ERROR, "Purchase signature verification failed"), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener){
		checkSetup("consume");
		new Thread(new Runnable(){
			public void run(){
				// The listener gets back the same Purchase object it was given, along with the
				// result.
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable(){
					public void run(){
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes the purchases one after another on a single thread. results line up with purchases
	 * by index, and the listener runs once, after the last one.
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener){
		checkSetup("consume");
		new Thread(new Runnable(){
			public void run(){
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
					results.add(consume(purchase));

				mHandler.post(new Runnable(){
					public void run(){
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase){
		int response;
		try{
			// The token comes from the stored purchase JSON; optString gives an empty string when
			// the key is absent.
			response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mJson.optString("purchaseToken"));
		}
		catch (RemoteException e){
			response = ERROR;
		}
		logDebug("consumePurchase " + purchase.getSku() + ": " + response);
		return new IabResult(response, response == OK ? "Successful consume" : "Error consuming purchase");
	}

	/** Whether signature is the app key's SHA1withRSA signature of data. An empty or bad key verifies nothing. */
	private boolean verify(String data, String signature){
		// The key is decoded and parsed on every call. Any decoding, key or signature exception is
		// logged and counts as not verified.
		try{
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			sig.update(data.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e){
			Log.w(TAG, "signature verification failed: " + e);
			return false;
		}
	}
}
