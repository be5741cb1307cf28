/*
 * Handles a scan for the new space login. The file id and file type come from the Activity's
 * launching Intent when the handler is built, while the key and scan type come from the parsed QR
 * parameters when handleResult runs. All of them are sent through login1 with business type 19 and
 * the current chat server id, and the finish listener is called after either outcome.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanNewYiyunSpaceHandler extends AbstractScanResultHandler {

	private final static String BUSINESS_TYPE_LOGIN_YIYUN_SPACE = "19";

	private String fileId;
	private String fileType;

	public ScanNewYiyunSpaceHandler(Activity activity) {
		super(activity);
		Intent intent = activity.getIntent();
		fileId = intent.getStringExtra("fileid");
		fileType = intent.getStringExtra("file_type");
	}

	@Override
	public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
		String key = params.get(ScanResult.PARAM_UUID);
		String scanType = params.get(ScanResult.PARAM_TYPE);
		String businessId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());

		// finishListener runs on success and failure alike. The failure toast is skipped when the
		// message is blank, and the resume listener is never used.
		SendScanDataService.getInstance().login1(true, scanType, key, BUSINESS_TYPE_LOGIN_YIYUN_SPACE, businessId, fileId, fileType,
				() -> {
					displayToast(R.string.login_success);
					finishListener.callback();
				}, (subpackageResId, subpackageMsg) -> {
					if (StringUtils.isNotBlank(subpackageMsg)) {
						displayToast(subpackageMsg);
					}
					finishListener.callback();
				});
	}

	@Override
	public void handleResult(Map<String, String> params, String acceptSerialNo, ResumeListener resumeListener, FinishListener finishListener) {

	}

}
