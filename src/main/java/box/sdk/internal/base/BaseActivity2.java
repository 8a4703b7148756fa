package box.sdk.internal.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's activity. Back from the last screen closes the activity instead of leaving it
 * empty.
 */
public class BaseActivity2 extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
