/*
 * Part of the platform's backend stand-in (see PlatformServer): purchase orders from subscribing to a plan, through earnest money, goods money, delivery or redemption, to settlement; their contracts, payments and vouchers (J16 to J21).
 */
package backend;

public class Orders {

    private final PlatformServer server;

    Orders(PlatformServer server) {
        this.server = server;
    }
}
