/*
 * Turns the reply to a withdrawal request into updates on a WithdrawFragment, reached through the
 * holder's view. Both paths hide the progress indicator first. Success calls onWithdrawSuccess.
 * Failure maps the status code to a toast and, for the two binding codes, opens the bind-phone
 * flow.
 */
package app.reward;

import com.valmeren.boxsdk.bean.ResultBean;

import app.award.WithdrawFragment;
import box.sdk.app.base.AppConfig;
import box.sdk.app.net.http.ResponseCallback;

public class WithdrawCallback extends ResponseCallback {

    public final WithdrawHolder holder;

    public WithdrawCallback(WithdrawHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(int statusCode, String respMsg) {
        ((WithdrawFragment) this.holder.view).hideProgress();
        String msg;
        // This stays null unless the status is 2109, in which case the stored mobile is read from
        // AppConfig.
        String phone = null;
        if (2108 == statusCode ) {
            msg = "未绑定手机";
        } else if (2109 == statusCode ) {
            msg = "未关注公众号";
            phone = AppConfig.getInstance().getMobile();
        } else if (2111 == statusCode ) {
            msg = "余额不足";
        } else if (2114 == statusCode ) {
            // 2114 arrives through onFailure, so it only gets a toast and onWithdrawSuccess is not
            // called.
            msg = "提交成功，等待审核";
        } else if (2116 == statusCode ) {
            msg = "今天提现次数超过限制";
        } else {
            msg = "提现失败";
        }
        ((WithdrawFragment) this.holder.view).showToast(msg);
        // both binding prompts go on to the bind-phone flow; 2108 passes no number
        if (2108 == statusCode || 2109 == statusCode) {
            ((WithdrawFragment) this.holder.view).showBindPhone(phone);
        }
    }

    @Override
    public void onSuccess(ResultBean result) {
        ((WithdrawFragment) this.holder.view).hideProgress();
        ((WithdrawFragment) this.holder.view).onWithdrawSuccess();
    }

}
