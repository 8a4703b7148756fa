package support;

import backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in once per JVM and points the app and the SDK at it. Surefire registers
 * this class as a listener, so the server runs and System property backend.url is set before
 * Robolectric creates the application (whose classes read the setting when they load).
 */
public final class Backend extends RunListener {

    /**
     * The server's URL, also in System property backend.url. The port is System property
     * backend.port (0, the default, takes a free one; the start command uses 8866).
     */
    public static synchronized String url() {
        String url = System.getProperty("backend.url");
        if (url == null) {
            url = BackendServer.start(Integer.getInteger("backend.port", 0)).url();
            System.setProperty("backend.url", url);
        }
        return url;
    }

    @Override
    public void testRunStarted(Description description) {
        url();
    }
}
