/*
 * Writes startup messages to the Android log under one tag, as info lines or as errors with an
 * optional throwable.
 */
package zenmeto.cn.xiaohui.utils.startup;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class StartupLogger {

  static final boolean DEBUG = false;
  private static final String TAG = "StartupLogger";

  private StartupLogger() {
  }

  static void i(@NonNull String message) {
    Log.i(TAG, message);
  }

  static void e(@NonNull String message, @Nullable Throwable throwable) {
    Log.e(TAG, message, throwable);
  }
}
