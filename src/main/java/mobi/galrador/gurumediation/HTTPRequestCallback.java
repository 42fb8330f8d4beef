/*
 * Reports how an HTTPRequest ended: with its response text, or as a failure.
 */
package mobi.galrador.gurumediation;

public interface HTTPRequestCallback {
    public void onSuccess(String result);
    public void onFailure();
}
