/*
 * Handles the server's reply to a phone-binding request by updating a PhoneBindFragment, which it
 * reaches through the presenter's view field. A failure maps the status code to a toast message. A
 * success switches the fragment to its bound layout, shows the number and stores it in AppConfig.
 * Both paths hide the progress indicator.
 */
package app.reward;

import android.view.View;

import com.valmeren.boxsdk.bean.ResultBean;

import app.award.PhoneBindFragment;
import box.sdk.app.base.AppConfig;
import box.sdk.app.net.http.ResponseCallback;

public class BindMobileCallback extends ResponseCallback {

    public final BindMobilePresenter presenter;

    public BindMobileCallback(BindMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int statusCode, String respMsg) {
        // Codes 2004, 2005 and 2106 each have their own message. Every other code gets the generic
        // bind-failed text.
        String msg;
        if (2004 == statusCode) {
            msg = "验证码已过期,请重新获取";
        }else if(2005 == statusCode){
            msg = "验证码错误";
        }else if(2106 == statusCode){
            msg = "该手机号码已被占用,请输入其它手机号码";
        }else {
            msg = "绑定手机号码失败,请检查网络";
        }
        ((PhoneBindFragment) this.presenter.view).showToast(msg);
        ((PhoneBindFragment) this.presenter.view).hideProgress();
    }

    @Override
    public void onSuccess(ResultBean result) {
        ((PhoneBindFragment) this.presenter.view).showToast("恭喜您,手机绑定成功");
        ((PhoneBindFragment) this.presenter.view).hideProgress();
        ((PhoneBindFragment) this.presenter.view).boundLayout.setVisibility(View.VISIBLE);
        ((PhoneBindFragment) this.presenter.view).bindingLayout.setVisibility(View.GONE);
        ((PhoneBindFragment) this.presenter.view).boundPhoneText.setText(((PhoneBindFragment) this.presenter.view).phone);
        // The bound number is saved in AppConfig after the layouts are switched. It comes from the
        // fragment's phone field, not from the server reply.
        AppConfig.getInstance().setMobile(((PhoneBindFragment) this.presenter.view).phone);
    }

}
