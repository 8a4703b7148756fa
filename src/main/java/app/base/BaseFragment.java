package app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's screens. The view is inflated from getLayoutId() once; the hooks then run in
 * this order: readArguments, the view lookups (findViews / bindViews / initViews(View)), the
 * setup (initViews() / initData()). Each screen overrides one hook of each kind. After a replace
 * and Back the kept view is shown again without running the hooks a second time.
 */
public abstract class BaseFragment extends Fragment {
    /** The host activity, under both names the screens and presenters use. */
    public Activity activity;
    public Activity context;
    public View rootView;
    public ProgressDialog progressDialog;

    public abstract int getLayoutId();

    public void readArguments() {
    }

    public void findViews(View view) {
    }

    public void bindViews(View view) {
    }

    public void initViews(View view) {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public boolean lazyLoad() {
        return false;
    }

    public boolean isLoginRequired() {
        return false;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.context = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        readArguments();
        findViews(rootView);
        bindViews(rootView);
        initViews(rootView);
        initViews();
        initData();
        return rootView;
    }

    /**
     * Closes this screen: pops the "BOX" back stack, or finishes the activity when this screen is
     * its last entry.
     */
    public void finish() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }

    public void goBack() {
        finish();
    }

    public void popBack() {
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        hideProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The server's code 2105: the box user is no longer valid, so the box closes.
     */
    public void onLoginExpired() {
        showToast("登录已失效，请重新进入");
        activity.finish();
    }
}
