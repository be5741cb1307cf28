/*
 * Shows toasts from any thread through a lazily created singleton that must first get a Context
 * via init. The plain variant delegates to ToastUtils.showShort. The icon variant inflates a
 * custom layout with an image and message, centred and long. Calls made off the main thread are
 * posted to a main-looper Handler, so the toast is always shown on the UI thread.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.R;

/**
 * Toast管理类
 */
public class ToastUtil {
  private static ToastUtil instance = null;
  private Context mContext;

  private ToastUtil() {
  }

  /**
   * 获得实例
   */
  public static ToastUtil getInstance() {
    // Creation is synchronized, so concurrent first calls share one instance.
    synchronized (ToastUtil.class) {
      if (instance == null) {
        instance = new ToastUtil();
      }
    }
    return instance;
  }

  /**
   * 初始化工具类
   */
  public void init(Context context) {
    // The stored context builds the icon toast; the plain variant needs it only to pass the guard.
    mContext = context;
  }

  /**
   * 显示吐司
   */
  public void showToast(String message) {
    // Null or empty messages are dropped with the same log as a missing context.
    if (mContext == null || TextUtils.isEmpty(message)) {
      Log.e("ToastUtil", "请先初始化工具类");
      return;
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      ToastUtils.showShort(message);
    }else{
      new Handler(Looper.getMainLooper()).post(()->{
        ToastUtils.showShort(message);
      });
    }
  }

  /**
   * 显示吐司
   */
  public void showToast(int imageRes, String message) {
    if (mContext == null || TextUtils.isEmpty(message)) {
      Log.e("ToastUtil", "请先初始化工具类");
      return;
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      // Both branches build the same custom toast from R.layout.toast; the worker-thread branch
      // only defers it to the main looper.
      Toast toast = new Toast(mContext);//获取Toast实例
      View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
      TextView mTextView = (TextView) toastRoot.findViewById(R.id.message);
      ImageView mImageView = (ImageView) toastRoot.findViewById(R.id.imageView);
      mTextView.setText(message);
      mImageView.setImageResource(imageRes);
      toast.setGravity(Gravity.CENTER, 0, 0);//toast设置显示位置
      toast.setDuration(Toast.LENGTH_LONG);//toast显式播放时长
      toast.setView(toastRoot);//添加视图文件
      toast.show();
    } else {
      new Handler(Looper.getMainLooper()).post(()->{
        Toast toast = new Toast(mContext);//获取Toast实例
        View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
        TextView mTextView = (TextView) toastRoot.findViewById(R.id.message);
        ImageView mImageView = (ImageView) toastRoot.findViewById(R.id.imageView);
        mTextView.setText(message);
        mImageView.setImageResource(imageRes);
        toast.setGravity(Gravity.CENTER, 0, 0);//toast设置显示位置
        toast.setDuration(Toast.LENGTH_LONG);//toast显式播放时长
        toast.setView(toastRoot);//添加视图文件
        toast.show();
      });

    }
  }
}
