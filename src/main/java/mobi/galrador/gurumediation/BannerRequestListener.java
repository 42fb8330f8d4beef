/*
 * These are the callbacks a network uses to report a banner load or failure.
 */
package mobi.galrador.gurumediation;

import mobi.galrador.gurumediation.networks.Network;

public interface BannerRequestListener {

    public void onAdLoaded(Network network);
    public void onAdFailed(Network network);
}
