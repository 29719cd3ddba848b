// Part of the back-end stand-in: reports (issue H).
package server;

final class ReportApi {

    private ReportApi() {
    }

    static void register(final StubServer s) {
    }
}
