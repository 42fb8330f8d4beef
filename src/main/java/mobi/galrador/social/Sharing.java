package mobi.galrador.social;

import android.app.Activity;
import android.content.Intent;

import mobi.galrador.tools.UnityPlayer;

public class Sharing {
	/**
	 * The request code a share screen is started with; other codes belong to other parts.
	 */
	public final static int REQUEST_CODE_FOR_SHARE = 20009;

	/**
	 * Sees every activity result; only the share code answers Unity, and any code but RESULT_OK,
	 * cancel included, is a failure.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode != REQUEST_CODE_FOR_SHARE)
			return;

		UnityPlayer.unitySendMessage(resultCode == Activity.RESULT_OK ? "shareSucceeded" : "shareFailed", "");
	}
}
