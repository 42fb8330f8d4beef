package mobi.galrador.billing;

/**
 * The outcome of a billing operation: the billing service's response code (0 is success) and
 * a message that names the code.
 */
public class IabResult {
	/**
	 * Indexed by response code: 3 is "Billing unavailable", 6 "Error".
	 */
	private static final String[] RESPONSES = {"OK", "User canceled", "Service unavailable", "Billing unavailable",
		"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message){
		mResponse = response;
		// IabResult(1, "Purchase failed") reads "Purchase failed (User canceled)"; code 42 reads
		// "... (response 42)".
		mMessage = message + " (" + (response >= 0 && response < RESPONSES.length ? RESPONSES[response] : "response " + response) + ")";
	}

	public boolean isSuccess(){
		return mResponse == 0;
	}

	public String getMessage(){
		return mMessage;
	}

	public int getResponse(){
		return mResponse;
	}
}
