// Part of the back-end stand-in: tasks and distribution (issue J).
package server;

final class TaskApi {

    private TaskApi() {
    }

    static void register(final StubServer s) {
    }
}
