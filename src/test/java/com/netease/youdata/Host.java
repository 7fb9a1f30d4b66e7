package com.netease.youdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does what React Native's runtime would: takes the modules from MainApplication's packages on a
 * context whose current activity is resumed, and hands activity results on to them.
 */
class Host {
    /** The camera's preview size under Robolectric's shadow camera. */
    static final int WIDTH = 640, HEIGHT = 480;

    final Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final Map<String, NativeModule> modules = new HashMap<>();
    private ShadowActivity.IntentForResult started;

    @SuppressWarnings("unchecked")
    Host() throws Exception {
        context.onHostResume(activity);
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // React Native asks a TurboReactPackage for its modules one by one, by name.
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
        }
    }

    /** Starts the activity that the current activity asked for last. */
    <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        started = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands the result of the activity that startNext started on to the modules. */
    void returnResult(Activity finished) {
        context.onActivityResult(activity, started.requestCode, shadowOf(finished).getResultCode(),
            shadowOf(finished).getResultIntent());
    }

    static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
    }

    /** An NV21 preview frame showing a QR code of text. */
    static byte[] frame(String text) throws Exception {
        BitMatrix code = qr(text);
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            frame[i] = (byte) (code.get(i % WIDTH, i / WIDTH) ? 0 : 255);
        }
        return frame;
    }

    /** A PNG picture in the public Pictures folder, showing a QR code of text, or white for null. */
    static String picture(String name, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitMatrix code = text == null ? new BitMatrix(WIDTH, HEIGHT) : qr(text);
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            if (code.get(i % WIDTH, i / WIDTH)) bitmap.setPixel(i % WIDTH, i / WIDTH, Color.BLACK);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
