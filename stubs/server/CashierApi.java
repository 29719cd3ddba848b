// Part of the back-end stand-in: cashier orders, payment and reconciliation (issue G).
package server;

final class CashierApi {

    private CashierApi() {
    }

    static void register(final StubServer s) {
    }
}
