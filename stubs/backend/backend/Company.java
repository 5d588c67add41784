/*
 * Part of the platform's backend stand-in (see PlatformServer): company information with its attachments, messages, the trade account and bank cards (J32 to J34).
 */
package backend;

public class Company {

    private final PlatformServer server;

    Company(PlatformServer server) {
        this.server = server;
    }
}
