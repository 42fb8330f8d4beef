/*
 * Copies text to the system clipboard for Unity by posting the work to the UI thread of Unity's
 * current activity.
 */
package mobi.galrador.tools;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

public class General {

    public static void setClipboard(final String text) {
        Activity activity = UnityPlayer.currentActivity();
        // Posting to the UI thread lets callers on other threads, such as Unity's, use the
        // clipboard service.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }

        });

    }

}
