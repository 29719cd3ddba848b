// Part of the back-end stand-in: online mall orders (issue I).
package server;

final class MallApi {

    private MallApi() {
    }

    static void register(final StubServer s) {
    }
}
