/*
 * Part of the platform's backend stand-in (see PlatformServer): settlements and refunds, the warehouse, contract lists, account flows, frozen amounts and invoices (J22 to J25).
 */
package backend;

public class Finance {

    private final PlatformServer server;

    Finance(PlatformServer server) {
        this.server = server;
    }
}
