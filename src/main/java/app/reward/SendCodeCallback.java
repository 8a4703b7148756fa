/*
 * Handles the reply to a verification-code request on a PhoneBindFragment, reached through the
 * presenter's view. On success it shows a code-sent toast and starts the fragment's countDown. On
 * failure it shows a toast, with its own text for 2106, and starts no countdown. Both paths hide
 * the progress indicator.
 */
package app.reward;

import com.valmeren.boxsdk.bean.ResultBean;

import app.award.PhoneBindFragment;
import box.sdk.app.net.http.ResponseCallback;

public class SendCodeCallback extends ResponseCallback {

    public final BindMobilePresenter presenter;

    public SendCodeCallback(BindMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, String respMsg) {
        String msg;
        if (2106 == statusCode) {
            msg = "该手机号码已被占用,请输入其它手机号码";
        }else {
            msg = "验证码发送失败,请重新获取";
        }
        ((PhoneBindFragment) this.presenter.view).showToast(msg);
        ((PhoneBindFragment) this.presenter.view).hideProgress();
    }

    @Override
    public void onSuccess(ResultBean result) {
        ((PhoneBindFragment) this.presenter.view).showToast("验证码已发送");
        ((PhoneBindFragment) this.presenter.view).hideProgress();
        ((PhoneBindFragment) this.presenter.view).countDown.start();
    }

}
