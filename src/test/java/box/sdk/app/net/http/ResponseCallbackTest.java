/*
 * Calls ResponseCallback.onResult directly with a transport code, a message and a body, under
 * Robolectric. Each callback records its result in outcome, so each assertion checks only the last
 * call.
 */
package box.sdk.app.net.http;

import static org.junit.Assert.assertEquals;

import com.valmeren.boxsdk.bean.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How ResponseCallback turns what HttpRequest reports into success or failure. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    private String outcome;

    /**
     * Both callbacks write the same field, and the "ok" prefix tells success from failure.
     */
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onFailure(int statusCode, String respMsg) {
            outcome = statusCode + " " + respMsg;
        }

        @Override
        public void onSuccess(ResultBean result) {
            outcome = "ok " + result.getData();
        }
    };

    @Test
    public void code2000HandsOnTheRawData() {
        // The data member, object or array, arrives as its JSON text, not parsed into a type.
        callback.onResult(2000, "请求成功", "{\"code\":2000,\"msg\":\"\",\"data\":{\"status\":0,\"unit\":\"金币\"}}");
        assertEquals("ok {\"status\":0,\"unit\":\"金币\"}", outcome);
        callback.onResult(2000, "请求成功", "{\"code\":2000,\"msg\":\"\",\"data\":[{\"advertId\":\"1\"}]}");
        assertEquals("ok [{\"advertId\":\"1\"}]", outcome);
    }

    @Test
    public void otherCodesAreFailures() {
        // Transport code 2000 with a different envelope code reports the envelope's code and msg.
        callback.onResult(2000, "请求成功", "{\"code\":2105,\"msg\":\"用户未登录或已过期\",\"data\":null}");
        assertEquals("2105 用户未登录或已过期", outcome);
        // A transport code other than 2000 fails with that code and message, even with a null
        // body.
        callback.onResult(1005, "请求超时", null);
        assertEquals("1005 请求超时", outcome);
        // A body that is not JSON ends as failure 1006 with the callback's own message, not as an
        // exception.
        callback.onResult(2000, "请求成功", "<html>502</html>");
        assertEquals("1006 处理异常", outcome);
    }
}
