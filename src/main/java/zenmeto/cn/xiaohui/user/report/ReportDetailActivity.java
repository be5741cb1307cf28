/*
 * Collects a report against a chat room or a user and submits it. The caller's intent supplies the
 * target and the reason, and the screen lets the user pick an incident time, write a description
 * and attach up to nine pictures. mImageList backs the picture grid and may hold an "addPic"
 * marker at index 0, while imageItemList holds the picked ImageItem objects that go back into the
 * picker. The picker result rebuilds both lists and a grid tap shrinks both. submitReport builds a
 * ReportSubmitBean, gathers the picture files that exist and hands everything to
 * ReportCategoryFactory, whose success callback closes the screen with RESULT_OK.
 */
package zenmeto.cn.xiaohui.user.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.CustomDatePicker;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

/**
 * ARouter opens this screen by the path "/me/report_input"; initIntent expects the report_* extras
 * from the caller.
 */
@Route(path = "/me/report_input")
public class ReportDetailActivity extends BaseActivity implements IOnItemClick {
    @BindView(R.id.root)
    FrameLayout flContainer;
    @BindView(zenmeto.cn.xiaohui.user.R.id.tvTitle)
    TextView tvTitle;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)
    TextView tvSubAction;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivAdd)
    ImageView ivAdd;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvReason)
    TextView tvReason;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(zenmeto.cn.xiaohui.user.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubmit)
    TextView tvSubmit;

    private CustomDatePicker datePicker;
    private boolean isFromGroup =false;
    /**
     * Stays -1 when the intent has no room id; submitReport then uses targetImUserName as the
     * target id instead.
     */
    private long targetRoomId;
    private String targetImUserName;
    private String targetNickName;
    private String type;
    private String secondType;
    private String reportTitle;

    /**
     * Incident time in epoch milliseconds, sent as happenDate; initData sets it to the current
     * time and the date picker replaces it.
     */
    private long tempTime =0;
    /**
     * Grid data for the adapter: picture file paths, plus the "addPic" marker at index 0 while
     * fewer than LIMITSIZE pictures are shown.
     */
    private List<String> mImageList = new ArrayList<>();
    /**
     * Passed to the picker under "IMAGES" each time it opens, and cleared together with
     * mImageList.
     */
    private ArrayList<ImageItem> imageItemList = new ArrayList<>();
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Upper bound for the picker; a selection of this size also drops the add cell from the grid.
     */
    private static final int LIMITSIZE = 9;

    private PhotoAdapterRevision adapter;
    /**
     * Read once when the activity is constructed; submitReport takes the reporter's IM user name
     * and true name from it.
     */
    private User currentUser = UserService.getInstance().getCurrentUser();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);
        initImmersionBar();
        initIntent();
        initView();
        initData();
    }

    /**
     * Missing extras leave the strings null, isFromGroup false and targetRoomId -1.
     */
    private void initIntent() {
        isFromGroup = getIntent().getBooleanExtra("is_from_group",false);
        type = getIntent().getStringExtra("report_type");
        reportTitle = getIntent().getStringExtra("report_title");
        targetRoomId = getIntent().getLongExtra("report_room_id",-1);
        targetImUserName = getIntent().getStringExtra("report_im_user_name");
        targetNickName = getIntent().getStringExtra("report_target_name");
    }

    private void initView() {
        flContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tvTitle.setText(Cxt.getStr(R.string.report_title));
        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(Cxt.getStr(R.string.report_declaration_title));
        // Without a title from the caller, tvReason keeps the text the layout gives it.
        if(!TextUtils.isEmpty(reportTitle)){
            tvReason.setText(reportTitle);
        }

        tvTarget.setText(targetNickName);

        // Shows the current time at first, matching the tempTime that initData sets, so the label
        // and the submitted time agree until the user picks another.
        String time = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy/MM/dd HH:mm");
        tvTime.setText(time);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // placeholder entry that the adapter shows as the "add picture" cell
        mImageList.add("addPic");
        adapter = new PhotoAdapterRevision(this, mImageList, this);
        recyclerView.setAdapter(adapter);

        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // A report sent without opening the picker carries the moment the screen opened, not the
        // moment of submission.
        tempTime = System.currentTimeMillis();
        datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // Storing the pick lets the next datePicker.show(tempTime) start at the chosen
                // time.
                tempTime = timestamp;
                String time = DateFormatUtils.long2Str(timestamp, "yyyy/MM/dd HH:mm");
                tvTime.setText(time);
            }

        }, 1L, System.currentTimeMillis());
        datePicker.setCanShowAnim(true);
        datePicker.setScrollLoop(false);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({zenmeto.cn.xiaohui.user.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.tvTime, zenmeto.cn.xiaohui.rc.R.id.ivAdd,zenmeto.cn.xiaohui.rc.R.id.tvSubAction})
    public void onClick(View view) {
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.tvSubAction) {
            gotoReportDeclaration();
        } else if (id == zenmeto.cn.xiaohui.user.R.id.llBack) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tvTime) {
            datePicker.show(tempTime);
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.ivAdd) {
            choosePicture();
        }
    }

    private void gotoReportDeclaration() {
        Intent intent = new Intent(this, ReportDeclarationActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 here must match the case handled in onActivityResult.
     */
    private void choosePicture(){
        ImagePicker.getInstance().setMultiMode(true);//设置多选
        ImagePicker.getInstance().setShowCamera(false);//不去弹出照相机
        ImagePicker.getInstance().setSelectLimit(LIMITSIZE);//设置选定个数为9张
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("IMAGES",imageItemList);
        ImageGridActivity.start(this,intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing, so the pictures already in the grid stay.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Any other result code for request 1 is ignored.
                if(resultCode == ImagePicker.RESULT_CODE_ITEMS){
                    List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // An empty selection returns before clearList, so the earlier pictures are
                    // kept rather than wiped.
                    if(images == null||images.size()<1){
                        return;
                    }
                    // Example: picking 3 images gives [addPic, p1, p2, p3], four cells; picking 9
                    // sets isAdd false and the grid shows only the 9 pictures.
                    boolean isAdd = true;
                    if(images != null &&images.size()>=LIMITSIZE){
                        isAdd = false;
                    }
                    // The lists are replaced rather than appended to, because the picker was given
                    // the earlier items and returns the whole selection.
                    clearList(isAdd);

                    for (ImageItem item : images) {
                        if (!imageItemList.contains(item.path)) {
                            imageItemList.add(item);
                            mImageList.add(item.path);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, int type, Object o) {
        // position indexes mImageList, which may begin with the marker. Example: [addPic, a, b]
        // with a tap on 2 gives itemIndex 1, removing b from both lists.
        int itemIndex = (!mImageList.isEmpty() && "addPic".equals(mImageList.get(0))) ? position - 1 : position;
        mImageList.remove(position);
        // Once a full grid without the marker drops below LIMITSIZE, the add cell comes back at
        // index 0. Example: removing one of 9 pictures leaves 8 and inserts "addPic".
        if (mImageList.size() < LIMITSIZE && mImageList.size() > 0 && !mImageList.get(0).equals("addPic")) {
            mImageList.add(0, "addPic");
        }

        // The offset of one skips the add cell at index 0 when it was present. The bounds check
        // stops a tap on the add cell from removing anything.
        if(itemIndex<imageItemList.size() && itemIndex>=0){
            imageItemList.remove(itemIndex);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickWithView(int position, int type, View view, Object o) {
        choosePicture();
    }

    @Override
    public void onCommentItemClick(View v, int type, int position, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

    }

    @OnClick(zenmeto.cn.xiaohui.rc.R.id.tvSubmit)
    public void tvSubmit(View view){

        submitReport();
    }

    private void submitReport(){
        // A report needs either a room id or an IM user name as its target; without both it stops
        // with only a log line.
        if(targetRoomId == -1 && TextUtils.isEmpty(targetImUserName)){
            LogUtils.v("Report tvSubmit","params is error");
            return;
        }
        // The description is required; the check runs before the loading indicator appears.
        if(TextUtils.isEmpty(etDescription.getText())){
            showToast(Cxt.getStr(R.string.report_empty_content));
            return;
        }

        showLoading();
        ReportSubmitBean submitBean = new ReportSubmitBean();

        String token = UserService.getInstance().getCurrentUserToken();
        // Without a token the loading indicator is hidden again and nothing is sent.
        if(token == null){
            dismissLoading();
            return;
        }

        submitBean.token = "" +token;

        // The reason title is split into two categories on "-". "A-B" gives A and B, "A-B-C" gives
        // A and B, and "A" or "A-" (split drops the trailing empty part) gives A for both. With no
        // title both categories stay unset.
        if(!TextUtils.isEmpty(reportTitle)){
            if(reportTitle.contains("-")){
                String[] reasons = reportTitle.split("-");
                if(reasons.length >1){
                    submitBean.firstCategory ="" +reasons[0];
                    submitBean.secondCategory = "" +reasons[1];
                }else {
                    submitBean.firstCategory ="" +reasons[0];
                    submitBean.secondCategory = "" +reasons[0];
                }
            }else {
                submitBean.firstCategory = "" +reportTitle;
                submitBean.secondCategory =submitBean.firstCategory;
            }
        }

        // Sent as the decimal string of the epoch milliseconds.
        submitBean.happenDate ="" +tempTime;

        submitBean.domainName = ChatServerService.getInstance().getCompanyName();
        submitBean.feedbackImUserName = "" +currentUser.getImUser();
        submitBean.feedbackUser = "" +currentUser.getTrueName();
        submitBean.targetObject = "" +targetNickName;

        // A room id takes priority over the IM user name when both are present.
        if(targetRoomId == -1){
            submitBean.targetObjectId = "" +targetImUserName;
        }else {
            submitBean.targetObjectId = "" +targetRoomId;
        }

        submitBean.description = ""+ etDescription.getText().toString().trim();


        List<File> files = new ArrayList<>();
        String itemPath = null;
        // Empty paths and paths with no file on disk are skipped, and the "addPic" marker is never
        // sent as a file.
        for (String s:mImageList){
             itemPath = s;
            if(TextUtils.isEmpty(s)){
                continue;
            }

            File file = new File(itemPath);
            if(!file.exists()){
                continue;
            }
            if(!s.equals("addPic")){
                files.add(file);
            }
        }

        ReportDetailActivity activity =this;

        // On failure the screen stays open with its inputs, so the user can submit again.
        ReportCategoryFactory.getInstance().submitComplain(this, submitBean, Utils.filesToMultipartBodyParts(files), () -> {
            activity.dismissLoading();
            activity.showToast(Cxt.getStr(R.string.report_submit_success));
            // RESULT_OK tells the caller the report went through.
            activity.setResult(RESULT_OK);
            activity.finish();
        }, (resultCode, msg) -> {
            activity.dismissLoading();
            activity.showToast(Cxt.getStr(R.string.report_submit_fail));
            LogUtils.v("submitReport","code = "+resultCode+" msg ="+msg);
        });
    }


    /**
     * Empties both lists together, keeping them aligned; the marker goes back only when isAdd is
     * true.
     */
    private void clearList(boolean isAdd) {
        mImageList.clear();
        imageItemList.clear();
        if(isAdd)
        mImageList.add("addPic");
    }



    /**
     * FLAG_SHOW_BAR keeps the status and navigation bars visible while the immersion setup is
     * applied.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR).init();
    }
}
