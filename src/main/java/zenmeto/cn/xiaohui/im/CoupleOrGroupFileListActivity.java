/*
 * File-list screen for a one-to-one or group chat. It tints its top bar with the skin's title
 * colour, picks the title for non-group or many-to-one chats, and opens a search screen that
 * reuses its own launch intent.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CoupleOrGroupFileListActivity extends AbstractCoupleOrGroupFileListActivity {

    @BindView(R.id.ll_bg_top)
    LinearLayout llbgTop;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;


    @Override
    public int getLayout() {
        return R.layout.activity_coupleorgroup_file_list;
    }


    @OnClick({R.id.li_search, zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.li_search:
                // Reusing getIntent carries every extra of this screen, such as the chat target,
                // into the search screen; setClass only changes the destination.
                Intent intent=getIntent();
                intent.setClass(this,CoupleOrGroupFileSearchListActivity.class);
                startActivity(intent);
                // no_anim for both enter and exit makes the switch to the search screen appear
                // instant.
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTop.setBackgroundColor(primaryColor);

        // The title is replaced when the chat is not a group or is a many-to-one group; an
        // ordinary group keeps the default title. super.initView runs after the colour and title
        // are set.
        if(!isFromGroup){
            titleTxt.setText(R.string.more2one_chatfile_title);
        }

        if(isMoreToOneGroup){
            titleTxt.setText(R.string.more2one_chatfile_title);
        }

        super.initView();
    }

}
