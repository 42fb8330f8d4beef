/*
 * Names the ad networks that Network subclasses identify themselves with.
 */
package mobi.galrador.gurumediation.networks;

public enum NetworkType {
    ADMOB, CHARTBOOST, FACEBOOK, UNITYADS, APPLOVIN, ADCOLONY
}
