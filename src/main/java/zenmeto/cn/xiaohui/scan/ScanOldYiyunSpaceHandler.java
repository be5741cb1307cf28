/*
 * Same flow for the old space login, using business type 15. No file type is sent. A new_space
 * preselection from the launching Intent drops the file id and warns the user, and the login still
 * goes ahead.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanOldYiyunSpaceHandler extends AbstractScanResultHandler {

	private final static String BUSINESS_TYPE_LOGIN_YIYUN_SPACE = "15";

	private String fileId;

	private String preSelectType;


	public ScanOldYiyunSpaceHandler(Activity activity) {
		super(activity);
		Intent intent = activity.getIntent();
		fileId = intent.getStringExtra("fileid");
		preSelectType = intent.getStringExtra("type");
	}

	@Override
	public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
		String key = params.get(ScanResult.PARAM_UUID);
		String scanType = params.get(ScanResult.PARAM_TYPE);
		String businessId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());

		// fileId is cleared on the field itself, so any later handleResult call on this instance
		// also sends a null file id.
		if ("new_space".equals(preSelectType)) {
			fileId = null;
			displayToast("你扫了老智慧空间二维码，请扫新智慧空间二维码");
		}

		// As in the new-space handler, finishListener is called on both success and failure, and a
		// blank failure message shows no toast.
		SendScanDataService.getInstance().login1(true, scanType, key, BUSINESS_TYPE_LOGIN_YIYUN_SPACE, businessId, fileId, null,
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
