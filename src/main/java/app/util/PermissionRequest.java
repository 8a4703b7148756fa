/*
 * Requests runtime permissions by adding a fragment with no view to the activity. Creating that
 * fragment launches the system request, and its result callback removes the fragment again. The
 * caller fills permissions and callback before calling request(), and the activity must be a
 * FragmentActivity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the user for runtime permissions through a fragment without a view, and reports the answers
 * to callback. Permissions already granted are answered at once by the system's result.
 */
public class PermissionRequest {
    public List<String> permissions = new ArrayList<>();
    public Context context;
    public PermissionCallback callback;

    public PermissionRequest(Activity activity) {
        this.context = activity;
    }

    public void request() {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "EasyPermission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        public PermissionRequest request;

        /**
         * Registered while the fragment is being constructed, which is before it is created, as
         * the activity result API requires.
         */
        public final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> granted) {
                        Map<String, PermissionState> result = new HashMap<>();
                        for (String permission : request.permissions) {
                            // A permission missing from the system's answer counts as denied;
                            // duplicates in permissions end up as one key.
                            result.put(permission, Boolean.TRUE.equals(granted.get(permission))
                                    ? PermissionState.GRANT : PermissionState.DENIED);
                        }
                        // Removed before the callback runs, so one request yields one answer and
                        // the fragment does not stay attached.
                        getParentFragmentManager().beginTransaction().remove(RequestFragment.this)
                                .commitAllowingStateLoss();
                        request.callback.onPermissionResult(result);
                    }
                });

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs when the fragment added by request() is created; the names are passed in the
            // order of permissions.
            launcher.launch(request.permissions.toArray(new String[0]));
        }
    }
}
