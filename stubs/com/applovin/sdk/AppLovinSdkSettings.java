/* Stand-in for AppLovin's AppLovinSdkSettings: no settings are read here. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
