/*
 * Exposes a React Native module whose zfbPay passes a payment string to the current MainActivity
 * and settles the JavaScript promise.
 */
package com.ixtaro.newtennis;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UnitedPayModule extends ReactContextBaseJavaModule {
  // 构造函数，传入React Native的ReactContext
  public UnitedPayModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  // 公共方法，供JavaScript层调用
  @ReactMethod
  public void zfbPay(String payInfo, Promise promise) {
    // 获取当前Activity的实例
     MainActivity currentActivity = (MainActivity) getCurrentActivity();
    // With no attached activity, the promise is rejected with code "ERROR".
    if(currentActivity != null){
      
      currentActivity.zfbPay(payInfo);
      // 调用成功，可以在这里进行一些回调操作
      promise.resolve("success--");
    } else {
      // 调用失败，可以在这里进行错误处理
      promise.reject("ERROR", "MainActivity is not available");
    }
  }

  // 注册模块名称，供JavaScript层使用
  @Override
  public String getName() {
    // JavaScript reaches this module under this exact name.
    return "UnitedPayModule";
  }
}
