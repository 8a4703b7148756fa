package support;

import android.widget.EditText;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in the way a user does: LoginActivity, a phone number, the login button, the backend's answer. */
public final class Login {

    private Login() {
    }

    /** Each test class signs in with its own phone number so it sees only its own data. */
    public static void as(String phone) {
        Backend.url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_login).performClick();
        Robo.waitUntil(login::isFinishing);
    }

    /** The signed-in user's participation records as the backend keeps them (api/getPartakeLog). */
    public static String records() {
        String token = SpConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getToken();
        return Api.get("api/getPartakeLog?token=" + token);
    }
}
