/*
 * Declares the context and result callbacks that RewardRecordPresenter uses to report
 * reward-record pages.
 */
package app.reward;

import android.content.Context;

import com.valmeren.boxsdk.bean.AwardRecordBean;
import com.valmeren.boxsdk.bean.PageBean;

public interface RewardRecordView {

    Context getViewContext();

    void showError();

    void showRecords(PageBean<AwardRecordBean> pageBean);

}
