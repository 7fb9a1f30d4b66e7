/*
 * Supplies CaptchaModule and ScanQRModule, each built with the context it belongs to, whenever
 * MainApplication's host creates a React context, and adds no view managers.
 */
package com.netease.youdata;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules, listed by MainApplication.
 */
public class YoudataPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // JobsTest looks these up under the names CaptchaHelper and ScanCodeModule.
    return Arrays.asList(new CaptchaModule(reactContext), new ScanQRModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
