/* Stand-in for AppLovin's AppLovinAd: a loaded ad, handed back to be shown. */
package com.applovin.sdk;

public class AppLovinAd {
}
