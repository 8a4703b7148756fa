package app.net.http;

/**
 * Keeps the backend address that every request path is resolved against.
 */
public class ApiClientBase {
    public String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
