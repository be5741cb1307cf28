/*
 * Lets the user pick which desktop to project for a scanned video-meeting code. onCreate runs
 * initView, initListener and initData in that order, because initListener needs the adapter that
 * initView creates. initData loads the desktops that can be put on screen. A tap maps the
 * desktop's class to a business reference id. It sends that id with the scanned key and the
 * video-meeting scan type through SendScanDataService.login1, and closes the screen on success.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * 视频会议投影桌面选择页面
 */
public class ScaneVideoMeetingPlayDeskActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.desktop_list)
    RecyclerView desktopList;
    private FilterDeskListAdapter adapter;
    private String key;
    private final String SCANETYPE_VIDEOMEETING_PLAYDESK = "16";//视频会议登录

    @OnClick({R.id.toolbar_back})
    public void onclicks(View view){
        if (view.getId() ==zenmeto.cn.xiaohui.rc.R.id.toolbar_back){
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scane_video_meeting_play_desk);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        adapter.setDeskClickListener(desk ->{
            String businessRefId = null;
            // The types are checked in this order, so a desktop matching more than one test gets
            // the first id: Desktop gives 1, SshDesktop 2, VncDesktop 3. Any other type leaves
            // businessRefId null, and it is sent as null.
            if(desk instanceof Desktop){
                businessRefId = "1";
            }else if(desk instanceof SshDesktop){
                businessRefId = "2";
            }else if(desk instanceof VncDesktop){
                businessRefId = "3";
            }
            toJoinVideoMeeting(desk.getId(),businessRefId);
        });
    }

    private void initView() {
        desktopList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilterDeskListAdapter();
        desktopList.setAdapter(adapter);
    }
    private void initData() {
        // key is the scanned code passed in under the extra k. It is sent unchanged with each
        // login request.
        key = getIntent().getStringExtra("k");
        List<AbstractDesktop> list = new ArrayList<>();
        // A fresh list holding all returned desktops is given to the adapter and the whole list is
        // redrawn. Errors go to handleBizError.
        OnLookService.getInstance().getAbleScereenDeskList(output->{
            list.addAll(output);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        },this::handleBizError);
    }
    private void toJoinVideoMeeting(String deskId,String businessRefId) {
        // Only success shows the toast and closes the screen. Failures are passed to
        // handleBizError.
        SendScanDataService.getInstance().login1(key,SCANETYPE_VIDEOMEETING_PLAYDESK,deskId,businessRefId, null, () -> {
            displayToast(getString(R.string.videomeeting_playdesk_loginsuc));
            finish();
        }, this::handleBizError);
    }
}
