/*
 * Runs the app's start once and reports the result for a person to read. After the settings screen
 * starts, startServices creates every service the app queued. Only then are switch states, banner
 * children, notification texts and overlay window geometry printed. Each window's view is drawn
 * into a bitmap and saved as a PNG, which needs the native graphics mode.
 */
package com.dalvator.navibarplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;

import com.dalvator.navibarplus.widget.FloatLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start on its host here, Robolectric: MyApplication comes from the manifest, the
 * launcher SettingActivity is started and resumed, and each service the app starts is created as
 * Android would. It prints what the screen shows and saves a PNG of each window under target/.
 * With -DgrantOverlay=true the user has allowed the overlay before the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is false when the property is absent, so the default start has no
        // overlay permission.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("grantOverlay"));
        SettingActivity activity = AppHost.startSettings().get();
        // Runs after startSettings so services queued while the screen starts are included.
        startServices(app);
        AppHost.idle();

        System.out.println("Application: " + app.getClass().getName());
        for (int id : new int[]{R.id.mOverlaySwitch, R.id.mAccessibilitySwitch}) {
            Switch toggle = activity.findViewById(id);
            System.out.println("Switch '" + toggle.getText() + "': " + (toggle.isChecked() ? "on" : "off"));
        }
        ViewGroup banner = activity.findViewById(R.id.mBannerContainer);
        System.out.println("Banner container children: " + banner.getChildCount());
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<FloatLayout> windows = AppHost.overlayWindows();
        System.out.println("Overlay windows attached: " + windows.size());
        save(activity.getWindow().getDecorView(), "window-settings.png");
        for (int i = 0; i < windows.size(); i++) {
            FloatLayout window = windows.get(i);
            WindowManager.LayoutParams params = window.getFloatLayoutParam();
            // Position and size come from the window's layout parameters, the values the
            // WindowManager places it by.
            System.out.println("  " + window.getClass().getSimpleName() + " at (" + params.x + ", " + params.y + ") " + params.width + " x " + params.height);
            save(window, "window-overlay-" + i + ".png");
        }
    }

    @SuppressWarnings("unchecked")
    private static void startServices(Application app) throws Exception {
        Intent intent;
        // Loops until the queue is empty, so a start queued by a created service is handled too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            System.out.println("Service created: " + service.getSimpleName());
        }
    }

    private static void save(View view, String name) throws Exception {
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so such
        // a view is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create
        // target/, so it must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
