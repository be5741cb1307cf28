/*
 * Lets the file-share screen send a file to conversations on a chat server the user picks,
 * possibly one other than the current server. The constructor starts loading the domain list for
 * the picker dialog and records the current server as the baseline. Picking a domain sets
 * acrossDomain, updates isSelectedOtherDomain and asks the activity to redraw. The activity then
 * reads that domain's conversations through updateConversationFromCache and, on confirm, calls
 * sendAcrossFile. sendAcrossFile validates the file, packs it and the targets through InputParams,
 * and reports a SEND_FILE_CALL_BACK_TYPE code back; release disposes any send still running.
 */
package zenmeto.cn.xiaohui.im.file.across_file;

import android.text.TextUtils;

import androidx.recyclerview.widget.SortedList;

import com.blankj.utilcode.util.ScreenUtils;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.im.AcrossFileContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.widget.AcrossBottomSelectDomainDialog;
import zenmeto.cn.xiaohui.system.AcrossChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.FileUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class AcrossFileForwardProcessor {
    private static final String TAG="AcrossFileForwardProcessor";
    /**
     * True only after the dialog picked a domain whose chat server id differs from
     * currentChatServerId.
     */
    private boolean isSelectedOtherDomain =false;
    /**
     * Chat server id at construction time, the baseline for isSelectedOtherDomain.
     */
    private long currentChatServerId;
    /**
     * Domain the file is sent to; it starts as the current server and is replaced by each pick in
     * the dialog.
     */
    private AcrossChatServerInfo acrossDomain;
    private AcrossFileShareConversationListActivity activity;
    AcrossBottomSelectDomainDialog serverSelectDialog;
    private Disposable disposable;

    /**
     * Conversation lists copied from the activity, keyed by the chat server id that was selected
     * when they were copied.
     */
    private HashMap<Long,List<Conversation>> acrossConversationMap=new HashMap<>();


    public AcrossFileForwardProcessor(AcrossFileShareConversationListActivity activity) {
        this.activity = activity;
        // Dialog items can only be clicked after the constructor returns, so initCurrentDomainInfo
        // has set acrossDomain before any pick replaces it.
        initSelectDomainDialog(null);
        initCurrentDomainInfo();
    }

    /**
     * Two loads can be in flight at once, from the constructor and from showSelectDomainDialog.
     * Only the first result to arrive builds the dialog. The listener runs when this call's load
     * finishes, whichever result built it. On failure the error is only logged and the listener
     * never runs.
     */
    private void initSelectDomainDialog(BizIgnoreResultListener listener) {
        if(serverSelectDialog!=null)
            return;
        ChatServerService.getInstance().getMineDomainInfoList((chatServerInfoList) -> {
            if(serverSelectDialog!=null){
                if(listener!=null)
                    listener.callback();
                return;
            }
            // The dialog takes 80% of the screen height, e.g. 1600 px on a 2000 px screen.
            int screenHeight = (int) (ScreenUtils.getScreenHeight() * 0.8);
            serverSelectDialog = new AcrossBottomSelectDomainDialog(screenHeight);
            serverSelectDialog.setData((ArrayList<AcrossChatServerInfo>) chatServerInfoList, new NoDoubleOnItemClickListener() {
                @Override
                public void onItemClick(BaseRecViewHolder holder, int position) {
                    // The position indexes the same list passed to setData, so the clicked row
                    // maps to its AcrossChatServerInfo.
                    updateBaseUrlAndConversation(chatServerInfoList.get(position));
                    serverSelectDialog.dismiss();
                }
            });
            if(listener!=null)
                listener.callback();
        }, (errorCode, errorMsg) -> {LogUtils.e(TAG,"get mine domain info error:"+errorCode+"-msg:"+errorMsg);});
    }

    /**
     * Describes the current server and user as an AcrossChatServerInfo, so the current domain and
     * picked domains go through the same send and lookup code.
     */
    private void initCurrentDomainInfo(){
        User user = UserService.getInstance().getCurrentUser();
        ChatServerService chatServerService = ChatServerService.getInstance();
        currentChatServerId = chatServerService.getCurrentChatServerId();
        acrossDomain =new AcrossChatServerInfo();
        acrossDomain.setChatServerId(currentChatServerId);
        acrossDomain.setChatServerApi(chatServerService.getCurrentChatServerApi());
        acrossDomain.setCompanyName(chatServerService.getCompanyName());
        acrossDomain.setCompanyLogo(chatServerService.getCompanyLogo());
        acrossDomain.setUserName(user.getTrueName());
        acrossDomain.setImUserName(user.getImUser());
    }

    public void showSelectDomainDialog(){
        if(activity ==null){
            LogUtils.e(TAG,"can't not create dialog without parent activity");
            return;
        }
        if(serverSelectDialog ==null){
            // While the dialog is still loading, showing is deferred to the load callback.
            initSelectDomainDialog(()-> {serverSelectDialog.show(activity.getSupportFragmentManager(), "serverSelectDialog");});
        }else{
            serverSelectDialog.show(activity.getSupportFragmentManager(), "serverSelectDialog");
        }
    }


    final void updateBaseUrlAndConversation(AcrossChatServerInfo baseDomainInfo) {
        acrossDomain = baseDomainInfo;
        // Picking the current server again clears the flag, and the activity goes back to its
        // normal forwarding path.
        isSelectedOtherDomain = currentChatServerId!=acrossDomain.getChatServerId();
        // The activity updates its label and reloads the conversation list for the new domain.
        if(activity !=null)
            activity.updateDomainView(acrossDomain);
    }

    public List<Conversation> updateConversationFromCache(){
       // Looks up cached conversations by the selected domain's IM user and chat server id. The
       // activity uses this list instead of its own only while isSelectedOtherDomain is true.
       List<Conversation> conList= ConversationService.getInstance().
               getCacheConListByDomain(true,
                       acrossDomain.getImUserName(), acrossDomain.getChatServerId());
        LogUtils.i(TAG, "get conversation:" + Arrays.toString(conList.toArray()));
        return conList;
    }


    public void updateConversationCache(SortedList<Conversation> sortedList) {
        // A null or empty list still records an empty entry for the selected domain.
        if(sortedList ==null||sortedList.size()==0){
            acrossConversationMap.put(acrossDomain.getChatServerId(),new ArrayList<>());
            LogUtils.i(TAG,"updateConversationCache--origin conversation data is empty");
            return;
        }
        ArrayList<Conversation> cacheConversation=new ArrayList<>();
        for(int i = 0; i<sortedList.size(); i++)
            cacheConversation.add(sortedList.get(i));
        acrossConversationMap.put(acrossDomain.getChatServerId(),cacheConversation);
        LogUtils.i(TAG,"update conversation cache");
    }

    /**
     * Codes passed to the activity: success closes it with RESULT_OK, parameter errors close it
     * without a result, and send errors leave it open.
     */
    @interface SEND_FILE_CALL_BACK_TYPE {
        int TYPE_SEND_FILE_PARAM_ERROR =3;
        int TYPE_SEND_ERROR=2;
        int TYPE_SUCCESS=1;
    }
    public void sendAcrossFile(List<Conversation> conList) {
        //1.校验文件大小
        long fileSize=0;
        Serializable fileContent = activity.getFileContent();
        if(fileContent instanceof SIMFileContent){
            SIMFileContent  simFileContent=(SIMFileContent)fileContent;
            // A SIM file needs both a server URL and a local copy; the local path is what gets
            // measured.
            if(TextUtils.isEmpty(simFileContent.getFileUrl())||TextUtils.isEmpty(simFileContent.getLocalPath())){
                sendCallBack(SEND_FILE_CALL_BACK_TYPE.TYPE_SEND_FILE_PARAM_ERROR,"文件不存在");
                LogUtils.i(TAG,"sendAcrossFile--fileContent--TYPE_SEND_FILE_PARAM_ERROR:"+simFileContent.getFileUrl()+"--localPath:"+simFileContent.getLocalPath());
                return;
            }
            fileSize = FileUtils.getFileSize(((SIMFileContent) fileContent).getLocalPath());
        }
        else if(fileContent instanceof AcrossFileContent){
            AcrossFileContent acrossFileContent=(AcrossFileContent)fileContent;
            // -1 is also InputParams' default fileId and counts as no file here.
            if(acrossFileContent.getFileId()==-1||TextUtils.isEmpty(acrossFileContent.getLocalPath())){
                sendCallBack(SEND_FILE_CALL_BACK_TYPE.TYPE_SEND_FILE_PARAM_ERROR,"文件不存在");
                LogUtils.i(TAG,"sendAcrossFile--acrossFileContent--TYPE_SEND_FILE_PARAM_ERROR:"+acrossFileContent.getFileId()+"--localPath:"+acrossFileContent.getLocalPath());
                return;
            }
            fileSize = FileUtils.getFileSize(((AcrossFileContent) fileContent).getLocalPath());
        }
        int fileSizeLimit = UserService.getInstance().getCurrentUser().getMaxAcrossFileSendSize();
        // The limit is in megabytes, and 0 or less means no limit. The long literals keep the
        // product from overflowing int: a limit of 20 gives 20×1024×1024 = 20971520 bytes, so a 25
        // MB file is rejected with a message naming 20M.
        if(fileSizeLimit>0&&fileSize> fileSizeLimit*1024L*1024L){
            sendCallBack(SEND_FILE_CALL_BACK_TYPE.TYPE_SEND_FILE_PARAM_ERROR,"文件大于"+fileSizeLimit+"M,无法发送!");
            LogUtils.i(TAG,"sendAcrossFile--fileSizeError:"+fileSizeLimit+"--fileSize:"+fileSize);
            return;
        }
        //2.构造跨域发送文件参数

        InputParams inputParams=new InputParams().build(fileContent,conList);
        //3.网络请求
        disposable = CommonMessageService.getInstance().sendAcrossDomainFileMsg(acrossDomain.getChatServerId()+""
                        , acrossDomain.getChatServerApi()
                        , acrossDomain.getCompanyName()
                        , inputParams.fileUrl
                        , inputParams.fileName
                        , inputParams.fileType
                        , inputParams.fileId
                        , acrossDomain.getImUserName(),
                        inputParams.coupleConversations.toString()
                , inputParams.groupConversations.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (s) -> {
                            sendCallBack(SEND_FILE_CALL_BACK_TYPE.TYPE_SUCCESS,s);
                        },
                        (throwable) -> {
                            sendCallBack(SEND_FILE_CALL_BACK_TYPE.TYPE_SEND_ERROR,throwable.getMessage());
                        }
                );




    }

    /**
     *
     * @param type 1：成功 2：失败  3：请求参数错误
     */
    private void sendCallBack(@SEND_FILE_CALL_BACK_TYPE int type ,String callBackMsg) {
        activity.sendCallBack(type,callBackMsg);
    }

    public  AcrossChatServerInfo getCurrentSelectDomain(){
        return acrossDomain;
    }

    public boolean isSelectedOtherDomain(){
        return isSelectedOtherDomain;
    }
    public void release(){
        if(acrossConversationMap!=null)
            acrossConversationMap.clear();
        // Disposing stops a pending send from calling back into an activity that is being
        // released.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }

    }

    /**
     * Which file fields get filled depends on the content type: SIMFileContent supplies URL and
     * name, and AcrossFileContent supplies name, type and id. Fields left unset keep their empty
     * or -1 defaults.
     */
    public class InputParams  {
        private String fileUrl="";
        private String fileName="";
        private String fileType="";
        private long fileId=-1;
        /**
         * Both builders start with "[" and get their closing bracket in buildConversationParams,
         * including the empty case, which gives "[]".
         */
        private StringBuilder  coupleConversations=new StringBuilder("[");
        private StringBuilder  groupConversations=new StringBuilder("[");

        public InputParams build(Serializable fileContent,List<Conversation> conList){
            buildFileParams(fileContent);
            buildConversationParams(conList);
            return this;
        }
        private void buildFileParams(Serializable fileContent) {
            if(fileContent instanceof SIMFileContent){
                SIMFileContent  simFileContent=(SIMFileContent)fileContent;
                fileUrl = simFileContent.getFileUrl();
                fileName = simFileContent.getFileName();
            }
            else if(fileContent instanceof AcrossFileContent){
                AcrossFileContent acrossFileContent=(AcrossFileContent)fileContent;
                fileName = acrossFileContent.getFileName();
                fileType = acrossFileContent.getFileType();
                fileId=acrossFileContent.getFileId();
            }
        }

        private void buildConversationParams(List<Conversation> conList) {
            if (CommonUtils.isListEmpty(conList)) {
                coupleConversations.append("]");
                groupConversations.append("]");
                return;
            }

            // Group conversations go to groupConversations and every other conversation to
            // coupleConversations, each as a quoted target IM user name followed by a comma.
            for (Conversation conversation : conList) {
                if(conversation instanceof GroupConversation)
                    groupConversations.append('\"').append(((GroupConversation)conversation).getTargetImUserName()).append('\"').append(",");
                else
                    coupleConversations.append('\"').append(conversation.getTargetImUserName()).append('\"').append(",");

            }
            // A length above 1 means at least one name follows "[", so a trailing comma exists to
            // remove. Example: single chats a and b plus group g give ["a","b"] and ["g"].
            if(groupConversations.length()>1)
                groupConversations.deleteCharAt(groupConversations.lastIndexOf(","));
            if(coupleConversations.length()>1)
                coupleConversations.deleteCharAt(coupleConversations.lastIndexOf(","));
            groupConversations.append("]");
            coupleConversations.append("]");
        }


    }


}
