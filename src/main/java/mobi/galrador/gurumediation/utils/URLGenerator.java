/*
 * Builds the mediation server URLs by appending a package name or a placement ID to fixed base
 * paths for settings, impressions and clicks.
 */
package mobi.galrador.gurumediation.utils;

public class URLGenerator {
    public static String  settingsURL (String packageName){
        return "http://mediation.studio.example/api/mediation/GooglePlay/"+packageName;
    }
    public static String  impressionURL (int placementID){
        return "http://mediation.studio.example/api/impression/"+placementID;
    }
    public static String  clickURL (int placementID){
        return "http://mediation.studio.example/api/click/"+placementID;
    }
}
