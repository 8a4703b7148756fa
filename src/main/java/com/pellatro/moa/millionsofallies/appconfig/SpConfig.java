/*
 * Reads and writes the app's saved values in one private preferences file: objects go through Gson
 * as JSON strings, and other values are stored directly. Each getInstance call builds a new
 * wrapper, but the platform returns the same preferences object for the same name within a
 * process, so all wrappers see the same values. Writes use apply, so a read right after a save
 * already sees the new value while the disk write finishes in the background.
 */
package com.pellatro.moa.millionsofallies.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;

/**
 * The app's saved settings, over the application's one "sp_config" SharedPreferences. The login
 * and the user record are stored as JSON; a getter whose setter is spelled in another case
 * (saveWWKey / getwwKey) reads the same key.
 */
public class SpConfig {
    private SharedPreferences sp;

    private SpConfig(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sp_config", Context.MODE_PRIVATE);
    }

    /**
     * Nothing is cached here, so a caller need not keep the returned object.
     */
    public static SpConfig getInstance(Context context) {
        return new SpConfig(context);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** Null when nothing has been saved. */
    public LoginData getUserInfo() {
        // With no saved key the getString default is null, and Gson turns a null string into a
        // null result.
        return new Gson().fromJson(sp.getString("user_info", null), LoginData.class);
    }

    public void saveUserInfo(LoginData data) {
        put("user_info", new Gson().toJson(data));
    }

    public MineUserInfo.MineUserData.User getUserInfo2() {
        return new Gson().fromJson(sp.getString("user_info2", null), MineUserInfo.MineUserData.User.class);
    }

    public void saveUserInfo2(MineUserInfo.MineUserData.User user) {
        put("user_info2", new Gson().toJson(user));
    }

    public void saveYwId(String value) {
        put("yw_id", value);
    }

    public String getYwId() {
        // The string getters return an empty string, not null, when the key was never saved.
        return sp.getString("yw_id", "");
    }

    public void saveYwKey(String value) {
        put("yw_key", value);
    }

    public String getYwKey() {
        return sp.getString("yw_key", "");
    }

    public void saveJXYKey(String value) {
        put("jxy_key", value);
    }

    public void saveWWKey(String value) {
        put("ww_key", value);
    }

    public String getwwKey() {
        return sp.getString("ww_key", "");
    }

    public void savewwId(String value) {
        put("ww_id", value);
    }

    public String getwwId() {
        return sp.getString("ww_id", "");
    }

    public void savednId(String value) {
        put("dn_id", value);
    }

    public String getdnId() {
        return sp.getString("dn_id", "");
    }

    public void saveAddition(String value) {
        put("addition", value);
    }

    public void saveIsGamePlug(int value) {
        sp.edit().putInt("is_game_plug", value).apply();
    }

    public int getIsGamePlug() {
        // Returns 0 when no value was saved.
        return sp.getInt("is_game_plug", 0);
    }
}
