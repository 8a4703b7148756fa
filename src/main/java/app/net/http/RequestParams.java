/*
 * Collects parameters in insertion order and renders them as a JSON object string or as a
 * URL-encoded query.
 */
package app.net.http;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order: the JSON body, or a URL-encoded query.
 */
public class RequestParams extends LinkedHashMap<String, Object> {

    public String toJson() {
        return new JSONObject(this).toString();
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // Key and value are encoded as UTF-8, with spaces as '+' and a null value as the
                // text null: {a: "x y", b: 1} gives a=x+y&b=1.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
