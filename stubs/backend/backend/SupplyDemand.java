/*
 * Part of the platform's backend stand-in (see PlatformServer): supply and demand posts, taking part in them, and the areas they name (J11 to J14).
 */
package backend;

public class SupplyDemand {

    private final PlatformServer server;

    SupplyDemand(PlatformServer server) {
        this.server = server;
    }
}
