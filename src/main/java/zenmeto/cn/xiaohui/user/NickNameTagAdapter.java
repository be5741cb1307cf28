/*
 * Builds one tag view per NickNameBean for a FlowLayout on the edit nickname screen, each showing
 * the name and a delete icon. Tapping delete asks for confirmation, deletes the tag on the server
 * through NickNameService, then reloads the nickname list so the cache is refreshed, and calls
 * deleteSuccessListener on the main thread.
 */
package zenmeto.cn.xiaohui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class NickNameTagAdapter extends AbstractTagAdapter<NickNameBean> {
    private static final String TAG = "NickNameTagAdapter";
    final EditUserNicknameActivity context;
    final BizIgnoreResultListener deleteSuccessListener;

    public NickNameTagAdapter(EditUserNicknameActivity context, List<NickNameBean> datas, BizIgnoreResultListener deleteSuccessListener) {
        super(datas);
        this.context = context;
        this.deleteSuccessListener = deleteSuccessListener;
    }

    @Override
    public View getView(FlowLayout parent, int position, NickNameBean nickNameBean) {
        // Inflated against parent for layout params but not attached, leaving that to the layout.
        View view = LayoutInflater.from(context).inflate(zenmeto.cn.xiaohui.R.layout.listitem_my_nickname, parent, false);
        TextView tvNickName = view.findViewById(zenmeto.cn.xiaohui.R.id.nickname);
        tvNickName.setText(nickNameBean.getNickName());

        View ivDelete = view.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent from the dialog's callback, using the bean's id as a
                // string.
                DialogAlertUtil.confirm(context, zenmeto.cn.xiaohui.R.string.app_tip, zenmeto.cn.xiaohui.R.string.user_im_confirm_delete_nickname,
                        (dialog, which) -> {
                    // 执行删除操作.
                    NickNameService.getInstance()
                            .deleteNickName(String.valueOf(nickNameBean.getId()) , () -> {
                                // 刷新.
                                context.displayToast(zenmeto.cn.xiaohui.R.string.user_nickname_delete_success);
                                // The reload refreshes the cache and its list is ignored; because
                                // getNickNameList calls back off the main thread,
                                // deleteSuccessListener is posted to it, and reload failures are
                                // only logged.
                                NickNameService.getInstance()
                                        .getNickNameList(list -> XiaohuiApp.getApp().postMain(deleteSuccessListener::callback),
                                                (code, msg) -> Log.e(TAG, "code: " + code + " msg:" + msg));
                            }, (code, msg) -> {
                                // A failed delete shows a toast and skips the reload.
                                context.displayToast(zenmeto.cn.xiaohui.R.string.user_nickname_delete_failed);
                            });
                });
            }
        });
        return view;
    }

}
