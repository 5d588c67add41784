/*
 * Part of the platform's backend stand-in (see PlatformServer): coal prices and their origins, everyday freight lines and prices, and the logistics providers with their vehicles (J6, J7, J9).
 */
package backend;

public class Prices {

    private final PlatformServer server;

    Prices(PlatformServer server) {
        this.server = server;
    }
}
