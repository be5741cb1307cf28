/*
 * Hosts the notice board screen: on creation it inflates a container layout, sends two page
 * reports through NoticeBoardPageReporter and places a NoticeBoardFragment in flRoot.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment;
import zenmeto.cn.xiaohui.report.biz.NoticeBoardPageReporter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/index/notice_board")

public class NoticeBoardActivity extends BaseNeedLoginBizActivity {

    /**
     * Public request and action codes; the TYPE_ values below are distinct and run from 0 to 8.
     */
    public static final int CHOOSE_PICTURE = 0X110;
    private static final int AVATAR_DONE = 0x111;
    public static final int TYPE_RAISE = 0;//点赞
    public static final int TYPE_UN_RAISE = 1;//取消点赞
    public static final int TYPE_DELETE = 2;//删除动态
    public static final int TYPE_SHOW_PICTURE = 3;//点击图片
    public static final int TYPE_PART_VISIBLE = 4;//动态可见设置
    public static final int TYPE_PLAY_VIDEO = 5;//播放视频
    public static final int TYPE_TRANSFER = 6;//转发
    public static final int TYPE_COMMENT = 7;//评论
    public static final int TYPE_REPORT = 8;//举报


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cof_activity_notice_board);
        // Both reports run on every creation, before the fragment is added on first creation.
        NoticeBoardPageReporter.Companion.bulletinEntry();
        NoticeBoardPageReporter.Companion.toNoticeBoardActivity(this);
        // On recreation the fragment manager restores the earlier fragment from saved state, so
        // adding one only when there is no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {
            NoticeBoardFragment noticeBoardFragment = NoticeBoardFragment.newInstance(true, true);
            getSupportFragmentManager().beginTransaction().add(R.id.flRoot, noticeBoardFragment).commit();
        }
    }
}
