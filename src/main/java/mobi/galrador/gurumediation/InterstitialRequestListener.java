/*
 * These are the callbacks a network uses to report an interstitial's load, failure, click and
 * display back to the request.
 */
package mobi.galrador.gurumediation;

import mobi.galrador.gurumediation.networks.Network;

public interface InterstitialRequestListener {

    public void onAdLoaded(Network network);
    public void onAdFailed(Network network);
    public void onAdClicked(Network network);
    public void onAdDisplayed(Network network);
}
