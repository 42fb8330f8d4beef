/*
 * Fetches the first URL passed to execute with a GET on a background thread, then on the UI thread
 * hands the body to onSuccess or calls onFailure. A null result is the only failure signal, so an
 * exception and a status outside 200–299 both end in onFailure, and nothing is thrown.
 */
package mobi.galrador.gurumediation;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL given to execute in the background; the body goes to onSuccess, any error or non-2xx
 * status to onFailure. Without a callback the answer is dropped.
 */
public class HTTPRequest extends AsyncTask<String, Void, String> {

    private HTTPRequestCallback callback;

    public HTTPRequest() {
    }

    public HTTPRequest(HTTPRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Integer division keeps the status class: 204 gives 2 and passes, while 304 gives 3
            // and fails.
            if (connection.getResponseCode() / 100 != 2) return null;

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended in
            // order.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early non-2xx return.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback == null) return;
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }
}
