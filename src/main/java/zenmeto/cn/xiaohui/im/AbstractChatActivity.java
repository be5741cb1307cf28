package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.presenter.IMChatPresenter;
import zenmeto.cn.xiaohui.presenter.IMChatProtocol;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

public abstract class AbstractChatActivity extends BaseXiaoHuiMvpActivity<IMChatPresenter> implements IMChatProtocol.View {
    LinearLayout toolbarBack;
    TextView conTitle;
    ConstraintLayout actionBar;
    ViewPagerFixed chatImageView;
    RelativeLayout chatImgContainer;
    FrameLayout flListContainer;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView showCustomMsgView;
    EditText msgInput;
    ImageButton sendBtn;
    LinearLayout editView;
    RecyclerView rvQuote;
    View chatContentView;
    LinearLayout llCustomViewContainer;
    ConstraintLayout customMsgView;
    LinearLayout chatView;
    ViewPager vpCustomView;
    ViewPager emojiViewPager;
    TextView tvUnReadCount;
    LinearLayout liNewMsg;
    TextView tvNewMsg;
    LinearLayout multiSelectFuncLayout;
    TextView tvMultiForward;
    TextView tvMultiDelete;
    TabLayout tlTab;
    TabLayout emojiTabLayout;
    ImageView ivEmoj;
    ImageView ivAt;
    ImageView ivVoice;
    ImageView ivKeyBoard;
    TextView tvVoiceInput;
    ImageView ivPicture;
    ImageView ivUserDefine;
    FrameLayout flEmojiContainer;
    FrameLayout flSlideBarContainer;
    RelativeLayout clFunction;
    LinearLayout inputLinearLayout;
    ConstraintLayout inputFuncConstLayout;
    ImageView ivSmallVideo;
    LinearLayout llInputLayout;

    public void onClicks(View v) {
    }
}
