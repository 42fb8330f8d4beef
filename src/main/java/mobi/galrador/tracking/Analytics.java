/*
 * Sends the game's analytics and purchase reports to Google Analytics, AdWords conversion
 * tracking, Facebook app events and Adjust, using only static state. init reads string resources
 * of the current Unity activity and turns on each service only when its identifiers are non-empty.
 * This leaves tracker, adwordsConversionID and facebookEnabled set, and the logging methods read
 * them later. Custom dimensions are gathered with setDimension and sent together by
 * submitDimension. getAdvertisingID caches the advertising ID in the "galrador" shared
 * preferences.
 */
package mobi.galrador.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import mobi.galrador.UnityPlayerNativeActivity;
import mobi.galrador.tools.UnityPlayer;

public class Analytics {
	/**
	 * Stays null until init finds a tracking ID; logTransaction checks for null before sending
	 * Analytics hits.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	/**
	 * Set true only after activateApp runs in initFacebook; it gates the Facebook purchase report
	 * in logTransaction.
	 */
	public static Boolean facebookEnabled = false;

	/* Facebook Analytics */
	public static void initFacebook()
	{
		try {
			// If the resource is absent, getIdentifier returns 0 and getString throws, so the
			// catch below leaves Facebook disabled.
			String fb_id = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("fb_id", "string", UnityPlayer.currentActivity().getPackageName()));
			if(fb_id != null && !fb_id.isEmpty())
			{
				AppEventsLogger.activateApp( UnityPlayer.currentActivity() );
				facebookEnabled = true;
			}
		}
		catch (Exception e) {
			Log.d("Galrador.Analytics", e.getMessage());
			Log.d("Galrador.Analytics", e.getStackTrace().toString());
		}
	}

	/**
	 * Keyed by custom dimension index. A later setDimension on the same index replaces the value,
	 * and entries are never removed, so each submitDimension resends every value set so far.
	 */
	public static Hashtable<Integer, String> dimensions = new Hashtable<Integer, String>();
	
	public static String getAdvertisingID()
	{
		SharedPreferences storedPreferences = UnityPlayer.currentActivity().getSharedPreferences("galrador", Context.MODE_PRIVATE);
		String advertisingID = storedPreferences.getString("advertisingID", "");
		
		// An empty value means no lookup was ever stored, and "error" means the last lookup
		// failed, so both cases query again.
		if(advertisingID.equals("error") || advertisingID.equals(""))
		{
			// Preset so that any failure in the blocking lookup below stores "error", which makes
			// the next call retry.
			advertisingID = "error";
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity());
				advertisingID = adInfo.getId();
			} catch (Exception e) {
			}
			
			// commit writes synchronously, so the value is on disk before the method returns.
			storedPreferences.edit().putString("advertisingID",advertisingID).commit();
		}
		
		return advertisingID;
	}

	public static String adwordsConversionID = "";
	public static void initAdwordsTracking()
	{
		try {
			String conversionID = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("adwords_conversion_id", "string", UnityPlayer.currentActivity().getPackageName()));
			String conversionLabel = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("adwords_conversion_label", "string", UnityPlayer.currentActivity().getPackageName()));
			if(conversionID != null && !conversionID.isEmpty() && conversionLabel != null && !conversionLabel.isEmpty())
			{
				// Stored only when both ID and label exist; logTransaction sends remarketing data
				// only while this is non-empty.
				adwordsConversionID = conversionID;
				
				// Reports the install conversion with a value of 0.00 each time init reaches this
				// point.
				AdWordsConversionReporter.reportWithConversionId(UnityPlayer.currentActivity(), conversionID, conversionLabel, "0.00", false);
				
				AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(UnityPlayer.currentActivity().getApplicationContext(), conversionID);

			}
		}
		catch (Exception e) {
			Log.d("Galrador.Analytics", e.getMessage());
			Log.d("Galrador.Analytics", e.getStackTrace().toString());
		}		
	}
	
	private static String  getAppName() {
		String appName = "Unknown";
		PackageManager lPackageManager = UnityPlayer.currentActivity().getPackageManager();
		ApplicationInfo lApplicationInfo = null;
		try {
			lApplicationInfo = lPackageManager.getApplicationInfo(UnityPlayer.currentActivity().getApplicationInfo().packageName, 0);
		} catch( PackageManager.NameNotFoundException e) {}
		// Falls back to "Unknown" when the package lookup failed; the label, a CharSequence, is
		// cast to String.
		appName = (String) ( lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
	    return appName;
    }
	
	private static String  getAppVersion() {
		String versionName = "unknown";
	    try {
	        PackageInfo packageInfo = UnityPlayer.currentActivity().getPackageManager().getPackageInfo(UnityPlayer.currentActivity().getPackageName(),0);
	        versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return versionName;
    }
	
	public static boolean isOnline() {
	    ConnectivityManager cm =(ConnectivityManager) UnityPlayer.currentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting())
	    {
	        return true;
	    }
	    return false;
	}
	
	public static void init() {
		
		// A missing tracking ID resource leaves Analytics off; AdWords and Facebook below still start.
		String trackingID = "";
		try {
			trackingID = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("analytics_tracking_id", "string", UnityPlayer.currentActivity().getPackageName()));
		}
		catch (Exception e) {
			Log.d("Galrador.Analytics", e.getMessage());
		}
		if(trackingID != null && !trackingID.isEmpty())
		{
			analytics = GoogleAnalytics.getInstance( UnityPlayer.currentActivity() );
			// The period is in seconds, so queued hits are dispatched every 30 minutes.
			analytics.setLocalDispatchPeriod(1800);
			tracker = analytics.newTracker(trackingID);
			tracker.setAppName(getAppName());
			tracker.setAppVersion(getAppVersion());
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			// With automatic activity tracking off, screens reach Analytics only through
			// logScreen.
			tracker.enableAutoActivityTracking(false);
		}
		
		// These run whether or not a tracking ID was found, AdWords first and then Facebook.
		initAdwordsTracking();
		initFacebook();
	}
	
	public static void setDimension(int dimensionID, String dimensionValue) {
		dimensions.put(dimensionID, dimensionValue);
	}

	public static void submitDimension() {
		// Sends nothing until at least one dimension has been set.
		if(dimensions.size() >= 1)
		{
			// One event carries every dimension, e.g. setDimension(1,"a") and setDimension(3,"b")
			// yield one DIMENSION_SETTING event with dimension 1 = "a" and 3 = "b".
			HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
				.setCategory("DIMENSION_SETTING");

			Iterator it = dimensions.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				event.setCustomDimension((int)pair.getKey(), pair.getValue().toString());
			}

			tracker.send(event.build());
		}
	}

	public static void logScreen(String screenName) {
		// The screen name is set on the tracker itself, so later hits from this tracker carry it
		// too.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void logEvent(String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}


	public static void logTransaction(String orderID, String affiliation, double price, String currency, String name, String sku)
	{
		try {
			// Without a tracker (no tracking ID) only the Analytics hits are skipped.
			if (tracker != null)
			{
				// The transaction and item hits share orderID so the item is tied to the
				// transaction; with quantity 1, tax and shipping 0, revenue equals the item price.
				tracker.send(new HitBuilders.TransactionBuilder()
					.setTransactionId(orderID)
					.setAffiliation(affiliation)
					.setRevenue(price)
					.setTax(0)
					.setShipping(0)
					.setCurrencyCode(currency)
					.build());


				tracker.send(new HitBuilders.ItemBuilder()
					.setTransactionId(orderID)
					.setName(name)
					.setSku(sku)
					.setPrice(price)
					.setQuantity(1)
					.setCurrencyCode(currency)
					.build());
			}


			/* Facebook Analitycs */
			if(facebookEnabled)
			{
				AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity());
				// Currency.getInstance throws for an unknown currency code, and the catch below
				// then skips the AdWords and Adjust reports too.
				logger.logPurchase(new BigDecimal(price), Currency.getInstance(currency));
			}
			
			
			/* Adwords */
			if(!adwordsConversionID.equals(""))
			{
				// The item name is sent as product_category and the price as text, e.g. 0.99
				// becomes "0.99".
				Map<String, Object> conversionData = new HashMap<String, Object>();
				conversionData.put("action_type", "purchase"); 
				conversionData.put("product_category", name); 
				conversionData.put("value", String.valueOf(price)); 
				conversionData.put("product_id", sku);
		
				AdWordsRemarketingReporter.reportWithConversionId(UnityPlayer.currentActivity().getApplicationContext(), adwordsConversionID, conversionData);
			}
			
			/* ADJUST */
			if(UnityPlayerNativeActivity.isAdjustPurchaseEnabled)
			{
				// Both the on/off flag and the event token are read from
				// UnityPlayerNativeActivity.
				AdjustEvent event = new AdjustEvent(UnityPlayerNativeActivity.adjustPurchaseEvent);
				event.setRevenue(price, currency);
				Adjust.trackEvent(event);					
			}
			
			
		} catch ( Exception ex ) {
			// Any failure stops the remaining reporters for this purchase, but earlier ones have
			// already sent.
			ex.printStackTrace();
		}
	}
}
