package mobi.galrador.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them (productId, type, price, title...).
 */
public class SkuDetails {
	final JSONObject mJson;

	SkuDetails(String json) throws JSONException {
		// Throws JSONException when the text isn't a JSON object.
		mJson = new JSONObject(json);
	}

	public String getSku(){
		// An empty string when productId is missing.
		return mJson.optString("productId");
	}

	public String getItemType(){
		return mJson.optString("type");
	}
}
