// Part of the back-end stand-in: store home, members and coupons (issue F).
package server;

final class StoreApi {

    private StoreApi() {
    }

    static void register(final StubServer s) {
    }
}
