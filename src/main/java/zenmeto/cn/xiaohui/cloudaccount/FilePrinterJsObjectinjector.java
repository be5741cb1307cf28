/*
 * Exposed to WebView JavaScript: previewFile takes a JSON string, reads "fileName" and "url", and
 * opens the file preview route. It passes those values with isNeedFinishDel set to true.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.json.JSONObject;

public class FilePrinterJsObjectinjector {
	private static final String TAG = "FilePrinterJsObjectinjector";

	@Keep
	@JavascriptInterface
	public void previewFile(String paramsJsonStr){
		JSONObject jsonObject = JSONConstructor
				.builder(paramsJsonStr)
				.build();
		String fileName = jsonObject.optString("fileName");
		String downloadUrl = jsonObject.optString("url");
		// If the parsed object has no keys at all, the call is only logged. A non-empty object
		// still navigates even if "url" is absent, in which case optString gives an empty string.
		if(jsonObject.length()>0 ) {
			ARouter.getInstance()
					.build("/nfjg/CommonFilePreviewActivity")
					.withString("fileName", fileName)
					.withString("filePath", downloadUrl)
					.withBoolean("isNeedFinishDel", true)
					.navigation();
		}else{
			LogUtils.i(TAG,"previewFile--Empty params");
		}
	}
}
