package support;

import backend.BackendServer;

/** Starts the backend stand-in once per JVM on a free port and points the app and the SDK at it. */
public final class Backend {

    private Backend() {
    }

    /**
     * The server's URL, also in System property backend.url. Robolectric loads this class once per sandbox,
     * so the System property, not a field, tells whether the JVM already runs a server.
     */
    public static synchronized String url() {
        String url = System.getProperty("backend.url");
        if (url == null) {
            url = BackendServer.start(0).url();
            System.setProperty("backend.url", url);
        }
        return url;
    }
}
