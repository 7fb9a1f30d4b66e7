/*
 * Robolectric tests that build the native modules the way the React Native runtime does and drive
 * each job JavaScript can call, from start to finish. The constructor reads the package list out
 * of MainApplication's host by reflection. It registers every module by name on one
 * ReactApplicationContext that is bound to a resumed activity. Each test calls a module method
 * with the shared callback, which records its first argument in got. Scanning tests start
 * ScanActivity from the intent the scanner launched and feed it synthetic 640 by 480 frames or
 * gallery pictures. They then pass its result back through the context. Captcha tests press the
 * dialog's buttons and idle the main looper so that the listeners run.
 */
package com.netease.youdata;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.*;
import com.facebook.react.bridge.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Runs the jobs with the modules of MainApplication's packages, as React Native's runtime would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /** The preview size of Robolectric's shadow camera. */
    static final int W = 640, H = 480;

    /**
     * Holds the first argument of every callback in call order, so a test can compare it with what
     * JavaScript would receive.
     */
    final List<Object> got = new ArrayList<>();
    /**
     * Only args[0] is kept, so a callback made with no arguments would throw here.
     */
    final Callback callback = args -> got.add(args[0]);
    /**
     * setupActivity runs create, start and resume, so the activity is in the foreground before the
     * context is told of it.
     */
    final Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
    /**
     * The cast in the constructor needs the application Robolectric creates to implement
     * ReactApplication.
     */
    final ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
    final Map<String, NativeModule> modules = new HashMap<>();
    final CaptchaModule captcha;
    final ScanQRModule scanner;
    /**
     * Holds the last launch for a result made by scan(). returnResult reuses its request code, so
     * scan() must run first.
     */
    private ShadowActivity.IntentForResult started;

    @SuppressWarnings("unchecked")
    public JobsTest() throws Exception {
        // Makes activity the context's current activity, without which getCurrentActivity() gives
        // null to the modules.
        context.onHostResume(activity);
        // getPackages is protected, so it is read by reflection; setAccessible lifts the access
        // check so that invoke can call it.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(((ReactApplication) activity.getApplication()).getReactNativeHost())) {
            // React Native asks a TurboReactPackage for each module by name.
            if (!(p instanceof TurboReactPackage)) {
                // If two modules report the same name, the later one replaces the earlier one in
                // the map.
                for (NativeModule module : p.createNativeModules(context)) modules.put(module.getName(), module);
            }
        }
        captcha = (CaptchaModule) modules.get("CaptchaHelper");
        scanner = (ScanQRModule) modules.get("ScanCodeModule");
    }

    /**
     * Calls scanCode as JavaScript would, takes the intent it launched for a result, and builds
     * ScanActivity from that same intent through setup(), that is, create, start and resume.
     */
    ScanActivity scan() {
        scanner.scanCode(callback);
        started = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
    }

    /** Hands the scanner's result on to the modules, as ReactActivity does. */
    void returnResult(Activity scan) {
        // The request code is the one scanCode launched with. The result code and intent are
        // whatever ScanActivity set, or RESULT_CANCELED with no data if it set none.
        context.onActivityResult(activity, started.requestCode, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Pixels of a QR code of text, or white for null. */
    static int[] pixels(String text) throws Exception {
        // Builds row-major ARGB pixels, one per frame pixel: index i is column i % W and row i /
        // W, so i = 645 is column 5, row 1.
        int[] pixels = new int[W * H];
        // A null text gives an all-false BitMatrix, so every pixel comes out white.
        BitMatrix code = text == null ? new BitMatrix(W, H) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % W, i / W) ? 0xff000000 : 0xffffffff;
        return pixels;
    }

    /** Feeds the scanner a camera frame of pixels. */
    static void feed(ScanActivity scan, int[] pixels) {
        // Only a luminance plane is built, with no chroma bytes. QRCodeView averages the first W*H
        // bytes, and PlanarYUVLuminanceSource reads only those.
        byte[] frame = new byte[W * H];
        // The cast keeps each pixel's low byte: black 0xff000000 gives 0, and white 0xffffffff
        // gives 0xff, which is 255 unsigned.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) pixels[i];
        ((ZXingView) scan.findViewById(R.id.zxingview)).onPreviewFrame(frame, null);
    }

    /** The one picture in the public Pictures folder. */
    static String picture(String text) throws Exception {
        // This is the folder the picker lists. Each call overwrites qr.png, so only one picture is
        // there unless something else wrote to the folder.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding the file gives back the exact black and white pixels;
            // the quality of 100 is ignored for PNG.
            Bitmap.createBitmap(pixels(text), W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static GridView grid(Activity picker) {
        // The picker's content view is the grid itself, the only child of android.R.id.content.
        return (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens the gallery from the scanner and taps its picture or leaves. */
    static void pick(ScanActivity scan, boolean tap) {
        scan.findViewById(R.id.v_qr_code_gallery).performClick();
        // getNextStartedActivity takes the launched intent off the shadow's queue, so each pick
        // uses its own launch.
        Intent intent = shadowOf(scan).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, intent).setup().get();
        // Position 0 is the first picture. Without a tap, the picker's result stays
        // RESULT_CANCELED with no data.
        if (tap) grid(picker).performItemClick(null, 0, 0);
        // Hands the picker's result to ScanActivity's onActivityResult, as the system would when
        // the picker finishes.
        shadowOf(scan).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void click(int button) {
        // Uses the latest dialog, so each click presses the one the preceding showCaptcha opened.
        // Idling the main looper runs the posted button handler before got is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appRegistersTheNativeModules() {
        assertNotNull(captcha);
        assertNotNull(scanner);
    }

    @Test
    public void captchaVerifiedGivesTokenClosedGivesEmpty() {
        // The positive button must give a non-empty token. The negative button closes the dialog,
        // which must reach JavaScript as an empty string.
        captcha.showCaptcha(callback);
        click(AlertDialog.BUTTON_POSITIVE);
        captcha.showCaptcha(callback);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, got.size());
        assertNotEquals("", got.get(0));
        assertEquals("", got.get(1));
    }

    @Test
    public void captchaEmptyTokenAndErrorOnlyToast() {
        CaptchaHelper helper = new CaptchaHelper();
        helper.init(activity);
        helper.show(callback);
        // Calls the listener directly. A failed result with an empty token, and an error, are
        // shown only as toasts and never reach the callback.
        helper.captchaListener.onValidate("false", "", "");
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        helper.captchaListener.onError(501, "timeout");
        assertEquals("验证出错，错误码:501 错误信息:timeout", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
    }

    @Test
    public void noSenseCaptchaGivesToken() {
        // No dialog or click is needed, because this mode answers within the call.
        captcha.showNoSenseCaptcha(callback);
        assertEquals(1, got.size());
        assertNotEquals("", got.get(0));
    }

    @Test
    public void scannedCodeVibratesAndReachesCallback() throws Exception {
        ScanActivity scan = scan();
        feed(scan, pixels("hello"));
        // 400 ms is the vibration length the scanner's success path must ask for.
        assertEquals(400, shadowOf(scan.getSystemService(Vibrator.class)).getMilliseconds());
        returnResult(scan);
        // The decoded text must reach JavaScript exactly once.
        assertEquals(List.of("hello"), got);
    }

    @Test
    public void backGivesNoCallback() {
        ScanActivity scan = scan();
        // Back finishes without setting a result, so the default cancelled result is passed on and
        // the callback is never called.
        scan.findViewById(R.id.v_qr_code_back).performClick();
        assertTrue(scan.isFinishing());
        returnResult(scan);
        assertTrue(got.isEmpty());
    }

    @Test
    public void galleryReturnsOnlyAPictureWithCode() throws Exception {
        ScanActivity scan = scan();
        // A blank picture holds no code. Neither tapping it nor leaving the picker without a tap
        // may end the scan.
        picture(null);
        pick(scan, true);
        pick(scan, false);
        assertFalse(scan.isFinishing());
        // Overwrites qr.png, so the next pick sees the picture with the code.
        picture("from gallery");
        pick(scan, true);
        returnResult(scan);
        assertEquals(List.of("from gallery"), got);
    }

    @Test
    public void darkFrameAddsHintOnceBrightRemovesIt() throws Exception {
        ScanActivity scan = scan();
        ScanBoxView box = ((ZXingView) scan.findViewById(R.id.zxingview)).getScanBoxView();
        String tip = box.getTipText();
        // An all-zero frame averages 0, below QRCodeView's darkness threshold of 60, so the view
        // reports dark once.
        feed(scan, new int[W * H]);
        // Reporting dark a second time checks that the hint is not appended twice.
        scan.onCameraAmbientBrightnessChanged(true);
        assertEquals(tip + "\n环境过暗，请打开闪光灯", box.getTipText());
        // A white frame averages 255, so the view reports bright and the tip must return to its
        // first text.
        feed(scan, pixels(null));
        assertEquals(tip, box.getTipText());
    }

    @Test
    public void pickerThumbnailLoadsThroughGlideAndTellsItsPath() throws Exception {
        String path = picture("x");
        GridView grid = grid(Robolectric.setupActivity(BGAPhotoPickerActivity.class));
        // Glide loads off the main thread. This polls up to 100 times at 50 ms each, about five
        // seconds, idling the main looper so the delivered result runs, until the first thumbnail
        // has a description.
        for (int i = 0; i < 100 && grid.getChildAt(0).getContentDescription() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The path begins with /, so getPath in BGAImageLoader turns it into this file URI.
        assertEquals("file://" + path, grid.getChildAt(0).getContentDescription());
    }

    @Test
    public void permissionsAskedAndAnswerReachesCallback() {
        String[] perms = {CAMERA, READ_EXTERNAL_STORAGE};
        scanner.requestPermissions(callback);
        // Both permissions must be asked for in one request, and its request code is reused for
        // each answer below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(perms, request.requestedPermissions);
        // Only two grants give success; one denial out of two gives failed, as does denying both.
        scanner.onRequestPermissionsResult(request.requestCode, perms, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        scanner.requestPermissions(callback);
        scanner.onRequestPermissionsResult(request.requestCode, perms, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        scanner.requestPermissions(callback);
        scanner.onRequestPermissionsResult(request.requestCode, perms, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(List.of("success", "failed", "failed"), got);
    }

    @Test
    public void heldPermissionsSucceedWithoutAsking() {
        // With both permissions already held, nothing is requested and success comes back at once.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        scanner.requestPermissions(callback);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("success"), got);
    }
}
