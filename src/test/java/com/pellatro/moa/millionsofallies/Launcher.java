package com.pellatro.moa.millionsofallies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeren.boxsdk.DBox;
import com.valmeren.boxsdk.page.BoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import support.Backend;

/**
 * The start: runs the app in Robolectric the way a phone starts it (mvn -B -Pstart test).
 * Starts the backend stand-in on port 8866 (the profile's backend.port), launches the manifest's
 * launcher activity, answers its permission requests with "allow", prints the texts on screen and
 * saves target/screen.png. With -Dstart=box it opens the box SDK's game hall instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("== backend stand-in: " + Backend.url());
        Application app = RuntimeEnvironment.getApplication();
        if ("box".equals(System.getProperty("start"))) {
            // -Dstart=box: a plain host screen opens the box SDK's game hall (media dn4004 of the seed)
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DBox.boxInit(app);
            DBox.boxTaskList(host, "dn4004", "start-user");
            Activity box = Robolectric.buildActivity(BoxActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            allowPermissions(box);
            settle(3000);
            show(box);
            return;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // MainActivity asks in onCreate; the home tab's game list asks again once it is built
        ActivityController<? extends Activity> created = Robolectric.buildActivity(main, launch).create();
        allowPermissions(created.get());
        Activity activity = created.start().postCreate(null).resume().visible().get();
        settle(3000);
        allowPermissions(activity);
        show(activity);
    }

    /** Answers the activity's last permission request as a user tapping "allow" would. */
    static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the main looper run posted work (network answers arrive there) for the given time. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts of the activity's window and saves a screenshot. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
