/*
 * Static helpers for an Android app: overlay-permission and ROM detection, request-parameter
 * building, unit conversion, image header probing, JSON conversion, status-bar styling, fragment
 * transactions and argument checks. ROM detection runs the getprop shell command through
 * readSystemProperty or readSystemPropertyLogged, and isFlyme, hasOverlayPermission and isRom
 * build on those readers. isRom caches its answer in the public static romName and romVersion
 * fields. buildRequestParams reads and fills the shared device id in AppConfig, so the first
 * non-empty id it stores is the one later calls send.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import box.sdk.app.base.AppConfig;
import app.data.DoubleAdapter;
import app.net.http.RequestParams;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.HttpUrl;
import uk.co.senab.photoview.gestures.CupcakeGestureDetector;
import uk.co.senab.photoview.gestures.EclairGestureDetector;
import uk.co.senab.photoview.gestures.FroyoGestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils {
    /**
     * ROM name cached by the first isRom call; while null, isRom detects again, and once set it is
     * the only thing isRom compares against.
     */
    public static String romName;
    /**
     * Version string found by the same isRom pass: the matching property value, the Build.DISPLAY
     * text, or "unknown".
     */
    public static String romVersion;

    /**
     * Below KITKAT this returns true without checking. From KITKAT on it calls the hidden
     * AppOpsManager.checkOp(int, int, String) through reflection with op number 24, the calling
     * uid and this package name. A return of 0, the value of AppOpsManager.MODE_ALLOWED, gives
     * true; any other mode, or any reflection or cast failure, gives false after the stack trace
     * is logged.
     */
    public static boolean isHuaweiPermitted(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            result = false;
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                try {
                    AppOpsManager appOpsObj = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    Object invoke = checkOpMethod.invoke(appOpsObj, 24, Binder.getCallingUid(), context.getPackageName());
                    result = (int) invoke == 0;
                } catch (Exception e) {
                    Log.e("HuaweiUtils", Log.getStackTraceString(e));
                }
            } else {
                Log.e("HuaweiUtils", "Below API 19 cannot invoke!");
            }
        }
        return result;
    }

    /**
     * Same reflective checkOp test as isHuaweiPermitted; only the log tag differs.
     */
    public static boolean isMeizuPermitted(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            result = false;
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                try {
                    AppOpsManager appOpsObj = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    Object invoke = checkOpMethod.invoke(appOpsObj, 24, Binder.getCallingUid(), context.getPackageName());
                    result = (int) invoke == 0;
                } catch (Exception e) {
                    Log.e("MeizuUtils", Log.getStackTraceString(e));
                }
            } else {
                Log.e("MeizuUtils", "Below API 19 cannot invoke!");
            }
        }
        return result;
    }

    /**
     * Same reflective checkOp test as isHuaweiPermitted; only the log tag differs.
     */
    public static boolean isMiuiPermitted(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            result = false;
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                try {
                    AppOpsManager appOpsObj = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    Object invoke = checkOpMethod.invoke(appOpsObj, 24, Binder.getCallingUid(), context.getPackageName());
                    result = (int) invoke == 0;
                } catch (Exception e) {
                    Log.e("MiuiUtils", Log.getStackTraceString(e));
                }
            } else {
                Log.e("MiuiUtils", "Below API 19 cannot invoke!");
            }
        }
        return result;
    }

    /**
     * Same reflective checkOp test as isHuaweiPermitted; only the log tag differs.
     */
    public static boolean isOppoPermitted(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            result = false;
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                try {
                    AppOpsManager appOpsObj = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    Object invoke = checkOpMethod.invoke(appOpsObj, 24, Binder.getCallingUid(), context.getPackageName());
                    result = (int) invoke == 0;
                } catch (Exception e) {
                    Log.e("OppoUtils", Log.getStackTraceString(e));
                }
            } else {
                Log.e("OppoUtils", "Below API 19 cannot invoke!");
            }
        }
        return result;
    }

    /**
     * Same reflective checkOp test as isHuaweiPermitted; only the log text and tag differ.
     */
    public static boolean isQikuPermitted(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            result = false;
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                try {
                    AppOpsManager appOpsObj = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    Object invoke = checkOpMethod.invoke(appOpsObj, 24, Binder.getCallingUid(), context.getPackageName());
                    result = (int) invoke == 0;
                } catch (Exception e) {
                    Log.e("QikuUtils", Log.getStackTraceString(e));
                }
            } else {
                Log.e("", "Below API 19 cannot invoke!");
            }
        }
        return result;
    }

    public static boolean hasOverlayPermission(Context context) {
        // Below M the first matching vendor test picks the check: a non-empty ROM version
        // property, then isFlyme, then three case-sensitive manufacturer substring tests. A device
        // matching none of them falls through to the code below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //API在23以下直接用AppOpsManager
            if (!TextUtils.isEmpty(readSystemPropertyLogged("ro.miui.ui.version.name"))) {
                return isMiuiPermitted(context);
            }
            if (isFlyme()) {
                return isMeizuPermitted(context);
            }
            if (Build.MANUFACTURER.contains("HUAWEI")) {
                return isHuaweiPermitted(context);
            }
            if (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360")) {
                return isQikuPermitted(context);
            }
            if (Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo")) {
                return isOppoPermitted(context);
            }
        }
        boolean hasFloatWindowPermission;
        // This branch is reached on M and above, and below M only when no vendor test matched;
        // isFlyme is asked again here.
        if (isFlyme()) {
            hasFloatWindowPermission = isMeizuPermitted(context);
        } else {
            // Starting at TRUE means an unmatched device below M reports permitted, and on M and
            // above a failed reflective call also leaves the answer as permitted.
            Boolean canDraw = Boolean.TRUE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Settings.canDrawOverlays is reached through reflection; its boxed result
                    // replaces the default.
                    canDraw = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class)
                            .invoke(null, context);
                } catch (Exception e) {
                    Log.e("OpPermissionUtils", Log.getStackTraceString(e));
                }
            }
            hasFloatWindowPermission = canDraw;
        }
        return hasFloatWindowPermission;
    }

    /**
     * 请求参数
     */
    public static RequestParams buildRequestParams(Context context) {
        // Builds the common request parameters: media id, device id, platform, system info, app
        // version, fixed box version and current time in milliseconds.
        RequestParams params = new RequestParams();
        params.put("mediaId", AppConfig.mediaId);
        // The device id is resolved only while AppConfig.deviceId is empty, and the result is
        // written back to AppConfig, so later calls reuse it.
        if (TextUtils.isEmpty(AppConfig.deviceId)) {
            // On Q and above the oaid is tried first; if it is empty too, the telephony id is
            // tried next.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppConfig.deviceId = AppConfig.oaid;
            }

            if (TextUtils.isEmpty(AppConfig.deviceId)) {
                String deviceId = null;
                try {
                    // The telephony device id is read only when READ_PHONE_STATE is granted; any
                    // exception leaves it null.
                    if (ContextCompat.checkSelfPermission(AppConfig.applicationContext, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonyManager = (TelephonyManager) AppConfig.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = telephonyManager.getDeviceId();
                    }
                } catch (Exception e) {

                }
                // Null becomes "", which keeps the parameter present, but an empty id means the
                // next call tries again.
                if (deviceId == null) {
                    deviceId = "";
                }
                AppConfig.deviceId = deviceId;
            }

        }
        params.put("device", AppConfig.deviceId);
        params.put("deviceType", "android");

        StringBuilder sb = new StringBuilder();
        // Format is release_sdk_model with the model URL-encoded, e.g. release "10", SDK 29 and
        // model "AB 12" give "10_29_AB+12".
        sb.append(Build.VERSION.RELEASE).append("_")
                .append(Build.VERSION.SDK_INT).append("_");
        try {
            sb.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sb.append("");
        }

        params.put("systemInfo", sb.toString());
        String versionName = "";
        try {
            // Any failure reading the package info, or a null or empty versionName, leaves
            // appVersion as "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        if (versionName == null || versionName.length() <= 0) {
            versionName = "";
        }

        params.put("appVersion", versionName);
        params.put("boxVersion", "1.0.0");
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /**
     * 是否允许安装未知来源包
     */
    public static boolean canInstallUnknownApps(Context context) {
        // Below O there is no per-app install permission, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = context.getPackageManager();
            return pm.canRequestPackageInstalls();
        }
        return true;
    }

    public static boolean canDrawOverlays(Context context) {
        // Below M overlay permission is granted at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static int dipToPixels(Context context, float dip) {
        // A null context leaves -1, and (int)(-1 + 0.5) truncates toward zero, so 0 is returned.
        float pixels = -1.0f;
        if (context != null) {
            pixels = dip * context.getResources().getDisplayMetrics().density;
        }

        // Adding 0.5 before truncation rounds positive values, e.g. 10 dip at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (pixels + 0.5f);
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers,
                                               @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        // No stream means no type can be read, so UNKNOWN is returned without asking any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Parsers need mark/reset so each one starts at the same byte; a stream without mark
        // support is wrapped in a Glide buffered stream backed by the array pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position so that we do not lose bytes from the InputStream here.
        // we set the readlimit to 5MB.
        is.mark(5 << 20);

        ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
        final int parsersSize = parsers.size();
        // Parsers are tried in list order and the first answer other than UNKNOWN wins; an empty
        // list returns UNKNOWN.
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            try {
                type = parser.getType(is);
            } finally {
                // Reset runs in finally so the stream is rewound even when a parser throws, before
                // the exception propagates.
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                break;
            }
        }

        return type;
    }

    /**
     * Counts below 10000 come back as the original string; larger ones are divided by 10000, shown
     * with up to two decimals and followed by the ten-thousand unit character.
     */
    public static String formatCount(String viewNumStr) {
        float viewNum = 0.0f;
        try {
            viewNum = Float.parseFloat(viewNumStr);
        } catch (Exception e) {
            // An unparseable or null input becomes 0, which falls in the below-10000 branch and
            // returns the input unchanged.
            viewNum = 0.0f;
        }
        if (viewNum < 10000) {
            return viewNumStr;
        } else {
            StringBuilder viewNumBuilder = new StringBuilder();
            // e.g. "123456" gives 12.3456, which formats as "12.35".
            viewNumBuilder.append(new DecimalFormat("#0.##").format(viewNum / 10000));
            viewNumBuilder.append("万");
            return viewNumBuilder.toString();
        }
    }

    public static int getImageOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
                                          @NonNull ArrayPool byteArrayPool) throws IOException {
        // -1 is the result for "no orientation known", used both for a null stream and when no
        // parser finds one.
        if (is == null) {
            return -1;
        }

        // Wrapped for mark/reset support, as in getImageType.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Same 5 MB read limit as getImageType.
        is.mark(5 << 20);

        int exifOrientation = -1;
        final int parsersSize = parsers.size();
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            int orientation;
            try {
                orientation = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Rewinds in finally so the next parser, or the caller, sees the stream from the
                // marked start.
                is.reset();
            }
            if (orientation != -1) {
                exifOrientation = orientation;
                break;
            }
        }

        return exifOrientation;
    }

    /**
     * Each call builds a new converter with a DoubleAdapter registered for Double.
     */
    public static Gson createConverter() {
        return new GsonBuilder().registerTypeAdapter(Double.class, new DoubleAdapter()).create();
    }

    /**
     * Builds a fixed US-locale pattern from the two DateFormat style constants instead of asking
     * the platform for locale styles.
     */
    public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
        StringBuilder pattern = new StringBuilder();

        // e.g. dateStyle MEDIUM and timeStyle SHORT give "MMM d, yyyy h:mm a".
        switch (dateStyle) {
            case DateFormat.FULL:
                pattern.append("EEEE, MMMM d, yyyy");
                break;

            case DateFormat.LONG:
                pattern.append("MMMM d, yyyy");
                break;

            case DateFormat.MEDIUM:
                pattern.append("MMM d, yyyy");
                break;

            case DateFormat.SHORT:
                pattern.append("M/d/yy");
                break;

            default:
                // Any value other than FULL, LONG, MEDIUM or SHORT is rejected.
                throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }

        pattern.append(" ");

        switch (timeStyle) {
            // FULL and LONG time styles share one pattern that ends with the time zone.
            case DateFormat.FULL:
            case DateFormat.LONG:
                pattern.append("h:mm:ss a z");
                break;

            case DateFormat.MEDIUM:
                pattern.append("h:mm:ss a");
                break;

            case DateFormat.SHORT:
                pattern.append("h:mm a");
                break;

            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }

        return new SimpleDateFormat(pattern.toString(), Locale.US);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null or empty JSON returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parse errors from Gson are not caught here and reach the caller, unlike the Type
        // overload.
        Object object = createConverter().fromJson(json, classOfT);
        // primitive classes are swapped for their wrappers so that cast() accepts the boxed value
        if (classOfT == int.class) {
            classOfT = (Class<T>) Integer.class;
        } else if (classOfT == float.class) {
            classOfT = (Class<T>) Float.class;
        } else if (classOfT == byte.class) {
            classOfT = (Class<T>) Byte.class;
        } else if (classOfT == double.class) {
            classOfT = (Class<T>) Double.class;
        } else if (classOfT == long.class) {
            classOfT = (Class<T>) Long.class;
        } else if (classOfT == char.class) {
            classOfT = (Class<T>) Character.class;
        } else if (classOfT == boolean.class) {
            classOfT = (Class<T>) Boolean.class;
        } else if (classOfT == short.class) {
            classOfT = (Class<T>) Short.class;
        } else if (classOfT == void.class) {
            classOfT = (Class<T>) Void.class;
        }
        // A null parse result passes through cast as null.
        return classOfT.cast(object);
    }

    /**
     * Chooses the detector by API level: below ECLAIR, below FROYO, otherwise Froyo. The listener
     * is assigned after construction, so it is null inside the constructor.
     */
    public static CupcakeGestureDetector createGestureDetector(Context context, OnGestureListener listener) {
        int apiVersion = Build.VERSION.SDK_INT;
        CupcakeGestureDetector detector;
        if (apiVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (apiVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairGestureDetector(context);
        } else {
            detector = new FroyoGestureDetector(context);
        }
        // Every detector, whichever class was chosen, gets the same listener.
        detector.setOnGestureListener(listener);
        return detector;
    }

    @NonNull
    public static <T> T requireNonNull(@Nullable T object) {
        // Shortcut that supplies a fixed message.
        return requireNonNullWithMessage(object, "Argument must not be null");
    }

    @NonNull
    public static <T> T requireNonNullWithMessage(@Nullable T object, @NonNull String message) {
        // Throws NullPointerException with the given message; otherwise the same reference is
        // returned so the call can be used inline.
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> T fromJson(String json, Type type) {
        Object target = null;
        // Only null returns early; any parse exception is printed and also yields null.
        if (json == null) {
            return null;
        }

        try {
            target = createConverter().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unchecked cast cannot test T at runtime, so a type mismatch surfaces where the
        // caller stores the result.
        return (T) target;
    }

    public static String toDisplayString(HttpUrl url) {
        // Uses the encoded path and query, leaving out scheme and host, e.g. path "/a/b" and query
        // "x=1" give "/a/b?x=1".
        String display = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? (display + "?" + query) : display;
    }

    @NonNull
    public static <T extends Collection<Y>, Y> T requireNonEmptyCollection(@NonNull T collection) {
        // Throws on an empty collection and returns the same collection otherwise, so it can be
        // used inline.
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        return collection;
    }

    public static void openBrowser(Context context, String url) {
        // VIEW with the BROWSABLE category limits handlers to activities that accept links.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Window window) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // the setStatusBarColor call below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under the status bar; this call replaces all earlier system UI
        // visibility flags on the decor view.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * MIUI状态栏暗黑模式适配
     */
    public static void setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        // Below M a vendor window flag is read through reflection and applied with
        // setExtraFlags(value, mask): dark mode sets the flag, otherwise it is cleared, and any
        // reflection failure is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class,
                        int.class);
                setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0,
                        darkModeFlag);
            } catch (Exception e) {
            }
        }
        // Always called; setStatusBarDarkMode does nothing below M, so the two paths cover both
        // ranges.
        setStatusBarDarkMode(window, darkmode);
    }

    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, @IdRes int containerViewId) {
        // The transaction is added to the back stack under the name "BOX", so back navigation
        // removes the fragment; commit runs asynchronously.
        fragmentManager.beginTransaction().add(containerViewId, fragment).addToBackStack("BOX").commit();
    }

    /**
     * 确保表达式为真，否则抛出{@link java.lang.IllegalArgumentException}.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 确保表达式为真，否则抛出{@link java.lang.IllegalArgumentException}.
     *
     * @param errorMessage 抛出异常的信息
     */
    public static void checkArgument(boolean expression, @NonNull String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /** 是否是Flyme系统 */
    public static boolean isFlyme() {
        // Reads the build display id; a missing or empty value means false.
        String value = readSystemPropertyLogged("ro.build.display.id");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The lowercased test makes the match case-insensitive.
        return value.contains("flyme") || value.toLowerCase().contains("flyme");
    }

    /**
     * 是否是通过{@link MediaStore}共享的资源
     */
    public static boolean isMediaContentUri(Uri uri) {
        // True only for a content-scheme URI whose authority is the MediaStore authority; null
        // gives false.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * 是否是某些厂商的ROM
     */
    public static boolean isRom(String targetROM) {
        // Once detected, the cached name is compared directly; the comparison is case-sensitive,
        // so targetROM must be in the uppercase form stored here.
        if (romName != null) {
            return romName.equals(targetROM);
        }
        String AndroidOS_MIUI = "MIUI";
        String AndroidOS_EMUI = "EMUI";
        String AndroidOS_OPPO = "OPPO";
        String AndroidOS_VIVO = "VIVO";
        String AndroidOS_SMARTISAN = "SMARTISAN";

        // Vendor properties are read in a fixed order, and the first non-empty one sets both
        // romVersion and romName.
        if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.miui.ui.version.name"))) {
            romName = AndroidOS_MIUI;

        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.emui"))) {
            romName = AndroidOS_EMUI;

        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.opporom"))) {
            romName = AndroidOS_OPPO;

        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.vivo.os.version"))) {
            romName = AndroidOS_VIVO;

        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.smartisan.version"))) {
            romName = AndroidOS_SMARTISAN;

        } else {
            // With no vendor property set, Build.DISPLAY is checked; otherwise the uppercased
            // manufacturer becomes the name, e.g. "xyz" gives "XYZ" with version "unknown".
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(targetROM);
    }

    public static int generateId() {
        // From JELLY_BEAN_MR1 the framework hands out ids that do not clash with aapt ids; the
        // older fallback is a UUID hash, which may be any int including negatives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        return UUID.randomUUID().hashCode();
    }

    public static int spToPixels(Context context, float spValue) {
        // scaledDensity includes the user's font scale, e.g. 14 sp at 1.3 gives 18.2 + 0.5, so 18.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static <T> T requireNonNullThrowing(T object) {
        // Throwing null raises a NullPointerException with no message.
        if (object == null)
            throw null;
        return object;
    }

    @NonNull
    public static String requireNonEmpty(@Nullable String str) {
        // Null and "" are both rejected.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return str;
    }

    /**
     * 设置黑色字体的状态栏
     *
     * @param dark   状态栏字体是否为深色
     */
    public static void setLightStatusBar(Window window, boolean dark) {
        View view = window.getDecorView();
        // Reads the current flags and changes only the one bit, so the other visibility flags are
        // kept, unlike setStatusBarDarkMode.
        int newVis = view.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons;
            // otherwise the bit is cleared when present.
            if (dark) {
                newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if ((newVis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                newVis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        view.setSystemUiVisibility(newVis);
    }

    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment fragment, @IdRes int containerViewId) {
        // Replaces whatever is in the container and records the change on the back stack under
        // "BOX", so back navigation restores the previous fragment.
        fragmentManager.beginTransaction().replace(containerViewId, fragment).addToBackStack("BOX").commit();
    }

    public static boolean isSmallSize(int width, int height) {
        // Integer.MIN_VALUE marks an unknown size and gives false; otherwise both sides must fit
        // 512 by 384, e.g. 512x384 is small and 513x10 is not.
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            if (width <= 512 && height <= 384) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要android 6.0
     * 设置状态栏字体图标暗黑模式
     */
    public static void setStatusBarDarkMode(Window window, boolean darkmode) {
        // Sets the whole visibility value, dropping any other flags, to fullscreen layout plus the
        // light-status-bar flag when dark; below M nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkmode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop command and takes the first output line; readLine returns null when
            // there is no output, and an IOException also gives null, so callers test with
            // TextUtils.isEmpty.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Same getprop read as readSystemProperty, but failures to run the command or to close the
     * reader are logged.
     */
    public static String readSystemPropertyLogged(String property) {
        BufferedReader inputStream = null;
        try {
            java.lang.Process process =
                    Runtime.getRuntime().exec("getprop " + property);
            inputStream =
                    new BufferedReader(
                            new InputStreamReader(process.getInputStream()), 1024);
            String s = inputStream.readLine();
            inputStream.close();
            return s;
        } catch (IOException e) {
            Log.e("RomUtils", "Unable to read sysprop " + property, e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
    }

    /**
     * Returns {@code true} if requests of this method must have a body.
     * 是否需要请求体
     * */
    public static boolean hasRequestBody(String method) {
        // Case-sensitive match on the upper-case method names; a null method throws
        // NullPointerException.
        return method.equals("POST")
                || method.equals("PATCH")
                || method.equals("PUT")
                || method.equals("DELETE")
                || method.equals("MOVE");
    }

    /**
     * Returns true unless the method is GET or HEAD.
     * */
    public static boolean isUnsafeMethod(String requestMethod) {
        // Case-sensitive, so "get" counts as unsafe.
        return !(requestMethod.equals("GET") || requestMethod.equals("HEAD"));
    }
}
