/*
 * Part of the platform's backend stand-in (see PlatformServer): agent sales (consignment) and entrusted sales (J26, J27).
 */
package backend;

public class Sales {

    private final PlatformServer server;

    Sales(PlatformServer server) {
        this.server = server;
    }
}
