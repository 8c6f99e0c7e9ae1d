/*
 * Stand-in for the maker's analytics SDK, which no public registry serves: it sends no events and
 * writes each one to android.util.Log under the tag "YandexMetrica", so that a run can read them.
 */
package com.yandex.metrica;

import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
  private static final String TAG = "YandexMetrica";

  private YandexMetrica() {}

  public static void reportEvent(String eventName) {
    Log.i(TAG, eventName);
  }

  public static void reportEvent(String eventName, Map<String, Object> attributes) {
    Log.i(TAG, eventName + " " + attributes);
  }
}
