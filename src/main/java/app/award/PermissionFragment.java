/*
 * Checks launch arguments and gets the phone-state permission when needed, then loads the init
 * config before the next page opens. Type 1 leads to the game list and type 2 to one game's detail
 * page, which needs an id. On Android 10 and up with a known device id, the permission step is
 * skipped. A denial shows a dialog that either asks again or sends the user to settings. Retry
 * picks its request from configLoaded, and onDestroy cancels both presenters' requests by tag.
 */
package app.award;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.reward.InitConfigContract;
import app.reward.InitConfigPresenter;
import app.reward.InitConfigView;
import app.reward.LikeAdvertsContract;
import app.reward.LikeAdvertsPresenter;
import app.reward.LikeAdvertsView;

import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.log.Logger;
import app.box.sdk.widget.dialog.ConfirmDialog;

import app.net.http.ApiClient;
import app.util.DeviceUtils;
import app.util.PermissionCallback;
import app.util.PermissionRequest;
import app.util.PermissionState;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.views.LoadRetryView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends BaseFragment implements InitConfigView, LikeAdvertsView {

    public LoadRetryView loadRetryView;
    public InitConfigContract initConfigPresenter;
    public LikeAdvertsContract likeAdvertsPresenter;

    /**
     * Chooses the page openNextPage opens: 1 opens the game list, and any other value opens the
     * detail page for detailId.
     */
    public int type = 1;
    public String detailId = null;
    /**
     * Read by the retry listener. When true, Retry reloads the liked adverts; when false, it
     * reloads the init config.
     */
    public boolean configLoaded = false;

    /**
     * Sets each text on the dialog's field, and on its view only when that view already exists.
     * requestType goes to the listener, where 1 means ask again and anything else means open
     * settings.
     */
    public static void showPermissionDialog(final PermissionFragment fragment, final int requestType) {
        final ConfirmDialog dialog = new ConfirmDialog(fragment.activity);
        dialog.title = "提示";
        if (dialog.titleView != null && !TextUtils.isEmpty(dialog.title)) {
            dialog.titleView.setText(dialog.title);
        }
        dialog.okText = "前往授予";
        if (dialog.okView != null && !TextUtils.isEmpty(dialog.okText)) {
            dialog.okView.setText(dialog.okText);
        }
        dialog.content = "我们需要您提供一些权限，以便于对您提供更好的服务";
        if (dialog.contentView != null) {
            if (TextUtils.isEmpty(dialog.content)) {
                // Empty content hides the content view instead of leaving a blank gap.
                dialog.contentView.setVisibility(View.GONE);
            } else {
                dialog.contentView.setVisibility(View.VISIBLE);
                dialog.contentView.setText(dialog.content);
            }
        }
        dialog.cancelText = "忽略";
        if (dialog.cancelView != null && !TextUtils.isEmpty(dialog.cancelText)) {
            dialog.cancelView.setText(dialog.cancelText);
        }
        dialog.listener = new PermissionDialogListener(fragment, dialog, requestType);
        // A non-cancelable dialog cannot be closed by back or an outside tap, so one of the two
        // buttons always decides what happens.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_init_frg;
    }

    @Override
    public void initViews(View view) {
        loadRetryView = view.findViewById(R.id.load_view);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // getArguments() must not be null here. A missing "type" reads as 0 and falls through to
        // the error path.
        type = arguments.getInt("type");
        if (type == 1 || type == 2) {
            detailId = arguments.getString("id");
            // Type 1 goes on even when the id is null or empty. Type 2 goes on only with a
            // non-empty id.
            if (type != 2 || !TextUtils.isEmpty(detailId)) {
                loadRetryView.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRetryView.showLoadView();
                        // Retry repeats whichever request configLoaded selects, using the same
                        // presenters created below.
                        if (configLoaded) {
                            ((LikeAdvertsPresenter) likeAdvertsPresenter).loadLikeAdverts();
                        } else {
                            ((InitConfigPresenter) initConfigPresenter).loadInitConfig();
                        }
                    }
                });
                // Both presenters are made before any request, so the retry listener and the
                // permission callback can cast and use them.
                initConfigPresenter = new InitConfigPresenter(PermissionFragment.this);
                likeAdvertsPresenter = new LikeAdvertsPresenter(PermissionFragment.this);
                // On API 29 and up with a device id already set, the phone permission is not
                // requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(AppConfig.deviceId)) {
                    loadRetryView.showLoadView();
                    ((InitConfigPresenter) initConfigPresenter).loadInitConfig();
                } else {
                    requestPhonePermission();
                }
                // Returning here skips the error handling below, which is only for bad arguments.
                return;
            }
        }
        // Reached when type is neither 1 nor 2, or type is 2 with an empty id.
        Logger.error("参数异常");
        popBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where the bad-arguments path returned before any
        // presenter was made.
        if (initConfigPresenter != null) {
            ApiClient.cancelByTag(((InitConfigPresenter) initConfigPresenter).tag);
        }
        if (likeAdvertsPresenter != null) {
            ApiClient.cancelByTag(((LikeAdvertsPresenter) likeAdvertsPresenter).tag);
        }
    }

    /**
     * Asks for READ_PHONE_STATE. A grant loads the init config. A denial shows the dialog with
     * openType 1 or 2.
     */
    public final void requestPhonePermission() {
        PermissionRequest request = new PermissionRequest(activity);
        if (!TextUtils.isEmpty(Manifest.permission.READ_PHONE_STATE)) {
            request.permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, PermissionState> result) {
                PermissionState state = result.get(Manifest.permission.READ_PHONE_STATE);
                if (state == PermissionState.GRANT) {
                    // 已授予权限，继续加载
                    loadRetryView.showLoadView();
                    ((InitConfigPresenter) initConfigPresenter).loadInitConfig();
                } else {
                    // 被拒绝：1 可再次申请，2 需前往设置页
                    int openType;
                    // After a denial, a true rationale means the system still lets the app ask
                    // again, so openType is 1. False usually means "don't ask again", so openType
                    // 2 sends the user to settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
                        openType = 1;
                    else
                        openType = 2;
                    showPermissionDialog(PermissionFragment.this, openType);
                }
            }
        };
        if (request.permissions.isEmpty()) {
            throw new RuntimeException("must add some permission to request!!");
        }
        // Below API 23 permissions are granted at install, so the callback runs at once with GRANT
        // for each one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("EasyPermission", "targetSdk < 23 ,no need to request permission dynamic");
            HashMap<String, PermissionState> result = new HashMap<>();
            for (String permission : request.permissions) {
                result.put(permission, PermissionState.GRANT);
            }
            callback.onPermissionResult(result);
        } else {
            Context context = request.context;
            List<String> permissions = request.permissions;
            PackageManager packageManager = context.getPackageManager();
            List<String> declared = null;
            try {
                // If requestedPermissions is null, Arrays.asList throws. The catch takes that, and
                // declared stays null.
                declared = Arrays.asList(packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (Exception e) {
                // 读取失败时跳过清单检查
            }
            // 申请的权限必须都已在清单中声明
            if (declared != null && declared.size() != 0) {
                // Throws on the first requested permission the manifest does not declare. The
                // check is skipped when the manifest could not be read or declares nothing.
                for (String permission : permissions) {
                    if (!declared.contains(permission)) {
                        throw new RuntimeException("you must add this permission:" + permission + " to AndroidManifest");
                    }
                }
            }
            // The callback is attached before request() so the result reaches the grant and denial
            // handling above.
            request.callback = callback;
            request.request();
        }
    }

    /**
     * Status 1 from the init config: the box is closed to this user, so the page says so and
     * offers no retry.
     */
    public void showStatusPage() {
        loadRetryView.showRetryView();
        // Uses the retry layout's no-network text to show the message.
        loadRetryView.getNoNetTV().setText("暂未开放，敬请期待");
        loadRetryView.getRetryTV().setVisibility(View.GONE);
    }

    public void openNextPage() {
        // Pops the current back-stack entry before the replacement, so the next page takes the
        // permission page's place.
        getFragmentManager().popBackStack();
        if (type == 1) {
            GameListFragment gameListFragment = new GameListFragment();
            DeviceUtils.replaceFragment(getFragmentManager(), gameListFragment, R.id.content_frg);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("id", detailId);
            // isSingleDetail is set only on this path. Detail pages opened from search get only
            // the id.
            arguments.putBoolean("isSingleDetail", true);
            Fragment fragment = new GameDetailFragment();
            fragment.setArguments(arguments);
            DeviceUtils.replaceFragment(getFragmentManager(), fragment, R.id.content_frg);
        }
    }
}
