/*
 * Shared base for the search-result fragments. It owns a CompositeDisposable for their RxJava
 * work, created in onCreate and disposed in onDetach. It copies the search context (conversation,
 * target ids, keyword and flags) from an Intent into protected fields that subclasses read when
 * they load data. The fields come from the host activity's intent unless initIntent was already
 * called. displayToast posts messages to the UI thread only while the activity is alive.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.system.ChatServerService;

public class BaseSearchFragment extends Fragment {
    protected boolean isFromBottomSearch = false;
    private boolean isIntentDataHadInit = false;
    public CompositeDisposable compositeDisposable;
    protected String conversationName;
    protected long subjectId;
    protected boolean isFromGroup;
    protected boolean isFromXiaoHuiAssistant = false;
    protected ChatServerService chatServerService = ChatServerService.getInstance();
    protected String keyWord;
    protected String target;
    protected String target2;
    protected String conIcon;
    protected String groupNickName;
    protected boolean isMoreToOneGroup;
    protected long imRoomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        // Skipping when isIntentDataHadInit is set lets a caller pass its own Intent to initIntent
        // before onCreate without the activity's intent overwriting it.
        if (getActivity() != null && getActivity().getIntent() != null && !isIntentDataHadInit) {
            initIntent(getActivity().getIntent());
        }
    }

    public void initIntent(Intent intent) {
        conversationName = intent.getStringExtra("conversationName");
        conIcon = intent.getStringExtra("conIcon");
        keyWord = intent.getStringExtra("searchKey");
        target = intent.getStringExtra("target");
        target2 = intent.getStringExtra("target2");
        groupNickName = intent.getStringExtra("groupRickName");
        subjectId = intent.getLongExtra("subjectId",0);
        // Missing extras fall back to defaults: isFromGroup becomes true, the ids become 0, the
        // other flags false and the strings null.
        isFromGroup = intent.getBooleanExtra("isFromGroup",true);
        isMoreToOneGroup = intent.getBooleanExtra("isMoreToOneGroup",false);
        imRoomId = intent.getLongExtra("imRoomId",0);
        isFromBottomSearch = intent.getBooleanExtra("fromBottomDialog", false);
        isFromXiaoHuiAssistant = intent.getBooleanExtra("isXiaohuiAssistant",false);
        isIntentDataHadInit = true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        compositeDisposable.dispose();
    }

    public void displayToast(int resId) {
        displayToast(getString(resId));
    }

    public void displayToast(final String msg) {
        // Posting through runOnUiThread lets background callers use this; nothing is shown once
        // the activity is finishing or destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(() -> ToastUtils.showShort(msg));
        }

    }
}
