/*
 * Part of the platform's backend stand-in (see PlatformServer): entrusted logistics, addresses and my logistics orders (J28 to J30).
 */
package backend;

public class Logistics {

    private final PlatformServer server;

    Logistics(PlatformServer server) {
        this.server = server;
    }
}
