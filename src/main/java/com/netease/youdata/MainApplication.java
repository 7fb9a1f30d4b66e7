/*
 * Sets up the app process for React Native. Its host builds the runtime from the core package plus
 * YoudataPackage and starts the "index" module, with developer support off so that the bundle
 * packaged with the app is used. At startup the photo picker is given the app's Glide-based
 * loader.
 */
package com.netease.youdata;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.netease.youdata.ScanQRCode.FixedGlideImageLoader;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(new MainReactPackage(), new YoudataPackage());
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // BGAPhotoPickerActivity draws every thumbnail through this static loader, so it is set once
    // here, before any picker can open.
    BGAPhotoPickerActivity.setImageLoader(new FixedGlideImageLoader());
  }
}
