package support;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes a test's input on the backend stand-in through its own paths, as other users or the
 * signed-in user's other screens would (sign-ins, tasks, challenges, participation logs, invitees).
 */
public final class Api {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Api() {
    }

    /** POSTs the key/value pairs to a path; fails unless the answer's code is 1. */
    public static JsonObject post(String path, String... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try {
            String body = CLIENT.newCall(new Request.Builder().url(Backend.url() + path).post(form.build()).build())
                    .execute().body().string();
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            if (answer.get("code").getAsInt() != 1) {
                throw new AssertionError(path + ": " + body);
            }
            return answer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GETs a path with its query and returns the body, as a browser or a screen's page load would. */
    public static String get(String path) {
        try (Response answer = CLIENT.newCall(new Request.Builder().url(Backend.url() + path).build()).execute()) {
            return answer.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Signs a user in (registers a new number, invited by inviter if not 0) and returns the token. */
    public static String login(String phone, int inviter) {
        return post("api/login", "phone", phone, "inviter", "" + inviter).getAsJsonObject("data").get("token").getAsString();
    }

    /** Moves the backend's clock to the given seconds from now (System property backend.clock.skew). */
    public static void clock(long seconds) {
        System.setProperty("backend.clock.skew", "" + seconds);
    }
}
