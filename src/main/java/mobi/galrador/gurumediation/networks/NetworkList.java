/*
 * A list of Network adapters whose lookup returns the first entry with the requested type, or null
 * when none matches.
 */
package mobi.galrador.gurumediation.networks;

import java.util.ArrayList;

public class NetworkList extends ArrayList<Network> {

    public Network getNetworkWithType(NetworkType type) {
        Network result = null;

        for (Network object : this) {
            if (object.type.equals(type)){
                result = object;
                break;
            }
        }

        return result;
    }
}
