/*
 * Share-conversation screen for sending one file, with an added server selector row backed by
 * AcrossFileForwardProcessor. While the current server is selected, it uses the parent's
 * conversation list and forwardingToConversation. After another server is picked, the list comes
 * from the processor's cached conversations for that domain, and the contact and group pickers get
 * the domain in their bundle. Confirming then calls sendAcrossFile, whose outcome comes back
 * through sendCallBack.
 */
package zenmeto.cn.xiaohui.im.file.across_file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.AcrossFileContent;
import zenmeto.cn.xiaohui.im.AcrossSelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AcrossChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * 处理转发文件及消息 操作  可弹出跨域选择组织架构
 */
public class AcrossFileShareConversationListActivity extends ShareConversationListActivity {
    private static final String TAG = "AcrossFileShareConversationListActivity";
    public static final int OPERATION_SEND_ACROSS_FILE = 14;
    @BindView(R.id.li_select_server)
    LinearLayout llSelectServer;
    @BindView(R.id.tv_select_server)
    TextView tvSelectServer;

    private AcrossFileForwardProcessor fileForwardProcessor;

    /**
     * Refuses content other than SIMFileContent or AcrossFileContent, so the processor only meets
     * those two types. The outcome reaches the caller's onActivityResult under requestCode.
     */
    public static void startFromAcrossFile(Activity context, List<ChatHistory> chatHistories, int requestCode,Serializable acrossFileContent) {
        if (!(acrossFileContent instanceof SIMFileContent)&&!(acrossFileContent instanceof AcrossFileContent)) {
            LogUtils.e(TAG, "startFromAcrossFile entrance error, serializable must be instance of SIMFileContent or AcrossFileContent");
            return;
        }
        Intent intent = new Intent(context, AcrossFileShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass a serializable List
        // implementation or the cast throws.
        bundle.putSerializable("chatHistory", (Serializable) chatHistories);
        intent.putExtra("bundle", bundle);
        intent.putExtra("isFromForwarding", true);
        intent.putExtra("isForwardFile", true);
        intent.putExtra("DATA_IS_ACROSS_FORWARD_FILE", true);
        intent.putExtra("OPERATION_SEND_ACROSS_FILE_KEY", acrossFileContent);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int initOperation(int opType) {
        // The operation is fixed to OPERATION_SEND_ACROSS_FILE, whatever opType is passed.
        return OPERATION_SEND_ACROSS_FILE;
    }

    @Override
    protected void initView() {
        // Views are bound by super.initView before the processor is created. initListener and the
        // overrides below dereference fileForwardProcessor, so they need this to have run first.
        super.initView();
        fileForwardProcessor = new AcrossFileForwardProcessor(this);
        llSelectServer.setVisibility(View.VISIBLE);
        ChatServerService chatServerService = ChatServerService.getInstance();
        // The label shows the current server's company name until a domain is picked.
        tvSelectServer.setText(chatServerService.getCompanyName());
    }

    @Override
    protected void initListener() {
        super.initListener();

        tvSelectServer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                fileForwardProcessor.showSelectDomainDialog();
            }
        });

    }

    @Override
    protected List<Conversation> getConversationList() {
        if(fileForwardProcessor.isSelectedOtherDomain())
            return fileForwardProcessor.updateConversationFromCache();
        else
            return super.getConversationList();
    }

    @Override
    protected void updateConversationFromCache() {
        // After the parent refreshes sortedList, a copy is stored in the processor under the
        // currently selected domain.
        super.updateConversationFromCache();
        fileForwardProcessor.updateConversationCache(sortedList);
    }


    @Override
    protected void responseOperation(List<Conversation> resultList) {
        if(CommonUtils.isListEmpty(resultList)){
            LogUtils.e(TAG,"responseOperation--data is empty");
            return;
        }
        // Only a domain different from the current server uses the cross-domain send; otherwise
        // the parent's forwarding handles the list.
        if(fileForwardProcessor.isSelectedOtherDomain()){
            fileForwardProcessor.sendAcrossFile(resultList);
        }else{
             forwardingToConversation(resultList);
        }

    }
    @Override
    protected Intent getContactIntent(){
        return new Intent(this, AcrossSelectOriginContactPeopleActivity.class);
    }

    @Override
    protected Bundle constructContactBundle(){
        return constructBundle();
    }

    @Override
    protected Bundle constructGroupBundle(){
        return constructBundle();
    }
    private Bundle constructBundle(){
        Bundle botBundle = new Bundle();
        // Contact and group pickers get the same bundle, holding the selected domain, whether
        // current or picked.
        botBundle.putSerializable("key_serializable_across_domain", fileForwardProcessor.getCurrentSelectDomain());
        return botBundle;
    }

    public Serializable getFileContent(){
        return getIntent().getSerializableExtra("OPERATION_SEND_ACROSS_FILE_KEY");
    }

    public void updateDomainView(AcrossChatServerInfo acrossDomain) {
        tvSelectServer.setText(acrossDomain.getCompanyName());
        resetSelectStatusUI();
        // The selected domain's IM user name plus a fixed domain suffix is handed to the adapter.
        adapter.setAcrossUserAtDomain(acrossDomain.getImUserName()+"@chat.example");
        // Calls the override above, so the reloaded list is also cached under the newly selected
        // domain.
        updateConversationFromCache();
    }

    public void sendCallBack(@AcrossFileForwardProcessor.SEND_FILE_CALL_BACK_TYPE int type, String callBackMsg) {
        // Every outcome shows its message as a toast, such as the size-limit text built in
        // sendAcrossFile.
        ToastUtils.showShort(callBackMsg);
        switch (type){
            case AcrossFileForwardProcessor.SEND_FILE_CALL_BACK_TYPE.TYPE_SEND_FILE_PARAM_ERROR:
                finish();
                break;
            case AcrossFileForwardProcessor.SEND_FILE_CALL_BACK_TYPE.TYPE_SUCCESS:
                setResult(RESULT_OK);
                finish();
                break;
            // A send error leaves the screen open with its current selection and sets no result.
            default:
                break;

        }

    }
}
