package box.sdk.app.base;

import android.content.Context;

import com.valmeren.boxsdk.bean.GameData;
import com.valmeren.boxsdk.bean.UserBean;

import java.util.List;

/**
 * The SDK's settings: what the host hands DBox, the device ids, the backend address and the user
 * config that api/initConfig returns. Per-user values are read from userBean; the wallet values
 * are kept as WalletPresenter sets them.
 */
public class AppConfig {
    public static Context applicationContext;
    public static String mediaId;
    /** The host's user id, sent to api/initConfig as mediaUserId. */
    public static String userId;
    public static String deviceId;
    /** Set by OaidCallback; on Q and later it stands in for the IMEI. */
    public static String oaid;
    /** The backend; a setting that points the SDK at this machine by default. */
    public static String baseUrl = System.getProperty("backend.url", "http://127.0.0.1:8866/");
    public static UserBean userBean;
    /** The liked adverts, shown as recommendations. */
    public static List<GameData> gameList;

    public static AppConfig instance = new AppConfig();

    public String totalCoin;
    public String availableCoin;

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return instance;
    }

    public String getUserId() {
        return userBean.getUserId();
    }

    public int getStatus() {
        return userBean.getStatus();
    }

    public String getUnit() {
        return userBean.getUnit();
    }

    public String getRateExchange() {
        return userBean.getRateExchange();
    }

    public String getWithdrawTypeOption() {
        return userBean.getWithdrawTypeOption();
    }

    public String getPubAccount() {
        return userBean.getPubAccount();
    }

    public String getCustomerQQ() {
        return userBean.getCustomerQQ();
    }

    public int getIsMSys() {
        return userBean.getIsMSys();
    }

    public String getMobile() {
        return userBean.getMobile();
    }

    public void setMobile(String mobile) {
        userBean.mobile = mobile;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getAvailableCoin() {
        return availableCoin;
    }

    public void setAvailableCoin(String availableCoin) {
        this.availableCoin = availableCoin;
    }
}
