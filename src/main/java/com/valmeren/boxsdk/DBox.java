/*
 * Entry point of the SDK. boxInit must succeed before any task screen opens, since boxTaskList and
 * boxTaskDetail return early while isInited is false. Initialization stores the application
 * context in AppConfig, starts MdidSdkHelper with an OaidCallback, logs its result code and
 * requests the HTTP client from ApiClient. The screen methods write mediaId and userId into the
 * shared AppConfig fields, then start BoxActivity with a "type" extra: 1 for the list, or 2 plus
 * an "id" extra for a task's detail.
 */
package com.valmeren.boxsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import box.sdk.app.base.AppConfig;
import app.box.core.config.OaidCallback;
import app.log.Logger;
import app.net.http.ApiClient;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.valmeren.boxsdk.page.BoxActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 宝箱sdk的调用入口类
 */
public class DBox {

    /**
     * Becomes true at the end of the first boxInit that gets a non-null context; later boxInit
     * calls then return true without redoing any step.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * 初始化sdk
     * context 上下文环境
     */
    public static boolean boxInit(Context context) {
        if (isInited.get()) {
            return true;
        }
        if (context == null) {
            Logger.error("unexcepted - context was null");
            return false;
        }
        // The application context is kept rather than the one passed in, so an Activity given here
        // is not held by AppConfig.
        Context appContext = AppConfig.applicationContext = context.getApplicationContext();
        try {
            boolean isSupport = true;
            // Any exception from the OAID setup is logged and swallowed, so initialization still
            // completes and returns true.
            int ret = MdidSdkHelper.InitSdk(appContext, isSupport, new OaidCallback());
            // Result codes returned by MdidSdkHelper.InitSdk
            if (ret == 1008612) {
                Log.i("RewardKit", "不支持的设备");
            } else if (ret == 1008613) {
                Log.i("RewardKit", "加载配置文件出错");
            } else if (ret == 1008611) {
                Log.i("RewardKit", "不支持的设备厂商");
            } else if (ret == 1008614) {
                Log.i("RewardKit", "结果会在回调中返回");
            } else if (ret == 1008615) {
                Log.i("RewardKit", "反射调用出错");
            }
        } catch (Exception e) {
            Log.i("RewardKit", "获取oaid异常");
        }
        // The returned client is discarded; the call is made for its effect with the application
        // context.
        ApiClient.getInstance().getHttpClient(appContext);
        isInited.set(true);
        return true;
    }

    /**
     * 展示任务列表界面
     * context 上下文环境
     * mediaId 媒体的唯一标识ID
     */
    public static void boxTaskList(Context context, String mediaId, String userId) {
        if (!isInited.get()) {
            Logger.error("请先调用初始化方法");
            return;
        }
        // Both ids must be non-null and non-empty, or only an error is logged and no screen opens;
        // valid ids overwrite the previous AppConfig values.
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(userId)) {
            AppConfig.mediaId = mediaId;
            AppConfig.userId = userId;
            Intent intent = new Intent(context, BoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Logger.error("缺少媒体ID或登录用户ID");
        }
    }

    /**
     * 根据任务id调起任务详情界面
     * context 上下文环境
     * mediaId 媒体的唯一标识ID
     * userId 登录用户的唯一标识ID
     * taskId 任务id
     */
    public static void boxTaskDetail(Context context, String mediaId, String userId, String taskId) {
        if (!isInited.get()) {
            Logger.info("请先调用初始化方法");
            return;
        }
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(taskId)) {
            AppConfig.mediaId = mediaId;
            AppConfig.userId = userId;
            Intent intent = new Intent(context, BoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("id", taskId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Logger.error("缺少媒体ID、登录用户ID或者任务ID");
        }
    }

    /**
     * 获取oaid码
     * return oaid
     */
    public static String getOaid() {
        return AppConfig.oaid;
    }

    public static String getBoxSdkVersion() {
        return "1.0.0";
    }
}
