/*
 * Shows the signed-in user's profile and lets the user change parts of it. onCreate binds the
 * rows, then gives a right arrow and click handling only to rows this user may change. It also
 * loads the cached avatar and calls loadUserInfo with updateView as the success callback.
 * updateView fills the text rows from UserService's current user, both on that callback and on
 * every resume. One onClick switch routes each row to its own screen, and users who have a mobile
 * number pass through ValidateMobileActivity first. The avatar row opens a dialog that either
 * sends a picked photo through CropActivity via onActivityResult, or fetches, saves and broadcasts
 * a random avatar URL.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialog;
import zenmeto.cn.xiaohui.dialog.UploadUserAvatarOptionDialogListener;
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.model.RandomAvatarPojo;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

/**
 * Reached through the router path /me/info. mContext, compositeDisposable and handleBizError come
 * from the BaseNeedLoginBizActivity base class.
 */
@Deprecated
@Route(path = "/me/info")
public class UserInfoActivity extends BaseNeedLoginBizActivity implements View.OnClickListener{
    private static final String TAG = "UserInfoActivity";

    @BindView(zenmeto.cn.xiaohui.R.id.avatar_item)
    LinearLayout avatarItem;
    @BindView(zenmeto.cn.xiaohui.R.id.user_truename)
    LinearLayout userTruename;
    @BindView(zenmeto.cn.xiaohui.R.id.user_nickname)
    LinearLayout userNickname;
    @BindView(zenmeto.cn.xiaohui.R.id.user_xiaohui_id)
    LinearLayout userXiaohuiId;
    @BindView(zenmeto.cn.xiaohui.R.id.user_mobile)
    LinearLayout userMobile;
    @BindView(zenmeto.cn.xiaohui.R.id.mail_item)
    LinearLayout mailItem;
    @BindView(zenmeto.cn.xiaohui.R.id.password_item)
    LinearLayout passwordItem;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(zenmeto.cn.xiaohui.R.id.user_avatar)
    ImageView ivAvatar;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_truename)
    TextView trueName;
    @BindView(zenmeto.cn.xiaohui.R.id.nickname)
    TextView nickname;
    @BindView(zenmeto.cn.xiaohui.R.id.xiaohui_id)
    TextView xiaohuiId;
    @BindView(zenmeto.cn.xiaohui.R.id.mobile)
    TextView mobile;
    @BindView(zenmeto.cn.xiaohui.R.id.mail_title)
    TextView mailTitle;
    @BindView(zenmeto.cn.xiaohui.R.id.user_mail)
    TextView mail;
    /**
     * Every read of the user goes through getCurrentUser() at the time of use rather than a stored
     * User, so values changed on other screens show up on the next updateView.
     */
    UserService userService = UserService.getInstance();
    private UserApiService userApiService = UserApiService.getInstance();
    /**
     * Built once in initUploadAvatarDialog at the end of onCreate and shown on each avatar row
     * click.
     */
    private UploadUserAvatarOptionDialog uploadUserAvatarOptionDialog;

    /**
     * Request codes that tell the two startActivityForResult calls apart in onActivityResult:
     * CHOOSE_PICTURE for the album picker, AVATAR_DONE for the crop screen. They must stay
     * distinct.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int AVATAR_DONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_user_info);
        ButterKnife.bind(this);
        User user = userService.getCurrentUser();
        // When this extra is true, only the password row and the back button get listeners. Every
        // other row stays read-only and has no arrow.
        boolean isFromGroupToUserInfo = getIntent().getBooleanExtra("isFromGroupToUserInfo",false);
        if(!isFromGroupToUserInfo){
            // Enterprise users get no arrow or listener on the true name, id and mobile rows, so
            // onClick never receives those ids for them.
            if(user.isEnterprise()){

            }else {
                addRightArrowInLL(userTruename);
                userTruename.setOnClickListener(this);

                addRightArrowInLL(userXiaohuiId);
                userXiaohuiId.setOnClickListener(this);

                addRightArrowInLL(userMobile);
                userMobile.setOnClickListener(this);
            }
            addRightArrowInLL(userNickname);
            userNickname.setOnClickListener(this);

            addRightArrowInLL(avatarItem);
            avatarItem.setOnClickListener(this);

            // The mail row is editable only when the user needs email authentication.
            if(user.isNeedAuthEmail()){
                addRightArrowInLL(mailItem);
                mailItem.setOnClickListener(this);
            }

        }
        addRightArrowInLL(passwordItem);
        passwordItem.setOnClickListener(this);

        toolbarBack.setOnClickListener(this);

        // Shows the cached avatar straight away with 8 dp rounded corners, falling back to
        // default_avatar while loading and on error.
        GlideApp.with(this)
                .load(user.getAvatarURL())
                .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8),
                        RoundedCornersTransformation.CornerType.ALL,
                        ImageView.ScaleType.CENTER_CROP))
                .placeholder(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                .error(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                .into(ivAvatar);
        // updateView is passed as the success callback, so the rows are redrawn from
        // getCurrentUser() once the request returns; failures go to handleBizError.
        userApiService.loadUserInfo(this::updateView,this::handleBizError);
        // Must run before the avatar row can be clicked, because onClick calls show() on the
        // dialog this creates.
        initUploadAvatarDialog();
    }

    private void initUploadAvatarDialog() {
        uploadUserAvatarOptionDialog = UploadUserAvatarOptionDialog.build(this, new UploadUserAvatarOptionDialogListener() {
            @Override
            public void onSelectAlbumClicked() {
                openAlbum();
            }

            @Override
            public void onSelectRandomAvatarClicked() {
                // The request runs on the io scheduler and the result is handled on the main
                // thread, since it updates ivAvatar. The subscription is added to
                // compositeDisposable.
                Disposable disposable = loadRandomAvatar().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(avatarUrl -> {
                            // An empty string is how loadRandomAvatar reports every failure, so
                            // nothing is saved or shown in that case.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                return;
                            }
                            // The URL is saved before the event is posted, so a receiver that
                            // reads the saved avatar already finds the new URL.
                            userService.saveAvatarUrl(userService.getCurrentUserId(),avatarUrl);
                            EventBus.getDefault().post(new UpdateUserAvatarEvent());
                            GlideApp.with(UserInfoActivity.this)
                                    .load(avatarUrl)
                                    .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8),
                                            RoundedCornersTransformation.CornerType.ALL,
                                            ImageView.ScaleType.CENTER_CROP))
                                    .placeholder(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                                    .error(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                                    .into(ivAvatar);
                        },throwable -> {

                        });
                compositeDisposable.add(disposable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // Running updateView here means changes made on the edit screens appear when the user
        // returns to this screen.
        updateView();
    }

    private void updateView() {
        User user = userService.getCurrentUser();
        String allNickNames =  user.getAllNickNames();
        // A blank or missing nickname list is replaced with a fixed placeholder text.
        nickname.setText(StringUtils.isNotBlank(allNickNames) ? allNickNames : "未设置昵称");

        trueName.setText(user.getTrueName());

        // The mobile text is only overwritten when a number exists, so an empty value leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(user.getMobile())){
            mobile.setText(user.getMobile());
        }

        xiaohuiId.setText(user.getXiaohuiHao());

        mail.setText(user.getMail());
        // There are three outcomes. isNeedAuthEmail true and getAuthMail false gives
        // user_unauth_mail. Both true gives user_auth_mail. When isNeedAuthEmail is false, the
        // label is user_mail whatever getAuthMail returns.
        if(user.isNeedAuthEmail() && !user.getAuthMail()){
            mailTitle.setText(zenmeto.cn.xiaohui.R.string.user_unauth_mail);
        }else if(user.isNeedAuthEmail() && user.getAuthMail()){
            mailTitle.setText(zenmeto.cn.xiaohui.R.string.user_auth_mail);
        }else{
            mailTitle.setText(zenmeto.cn.xiaohui.R.string.user_mail);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows that received a listener in onCreate can reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case zenmeto.cn.xiaohui.R.id.user_truename:
                startActivity(new Intent(this, EditUserTruenameActivity.class));
                break;
            case zenmeto.cn.xiaohui.R.id.user_nickname:
                startActivity(new Intent(this, EditUserNicknameActivity.class));
                break;
            case zenmeto.cn.xiaohui.R.id.user_xiaohui_id:{
                // When getUpdateXiaohuiId() is true the click does nothing. Otherwise the editor
                // opens with the current id in the "xiaohuiId" extra.
                if(userService.getCurrentUser().getUpdateXiaohuiId()){

                }else {
                    Intent intent = new Intent(this,EditXiaohuiIdActivity.class);
                    intent.putExtra("xiaohuiId",userService.getCurrentUser().getXiaohuiHao());
                    startActivity(intent);
                }
                break;
            }
            case zenmeto.cn.xiaohui.R.id.mail_item:
                Intent mailNext;
                // The mail, password and mobile cases share one pattern. Without a mobile number,
                // the target screen opens directly. With one, ValidateMobileActivity gets title
                // and hint resource ids plus a valid_type string that differs per case: "4" here,
                // "5" for password, "2" for mobile.
                if(TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    mailNext = new Intent(this,BindMailActivity.class);
                }else{
                    mailNext = new Intent(this, ValidateMobileActivity.class);
                    mailNext.putExtra("toolbar_title", zenmeto.cn.xiaohui.R.string.bind_mail);
                    mailNext.putExtra("valid_hint", zenmeto.cn.xiaohui.R.string.validate_mobile_hint);
                    mailNext.putExtra("valid_type", "4");
                }
                startActivity(mailNext);
                break;
            case zenmeto.cn.xiaohui.R.id.password_item:
                Intent passwordNext;
                if(TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    passwordNext = new Intent(this, ChangePasswordActivity.class);
                }else{
                    passwordNext = new Intent(this, ValidateMobileActivity.class);
                    passwordNext.putExtra("toolbar_title", zenmeto.cn.xiaohui.R.string.resetpwd);
                    passwordNext.putExtra("valid_hint", zenmeto.cn.xiaohui.R.string.validate_mobile_hint);
                    passwordNext.putExtra("valid_type", "5");
                }
                startActivity(passwordNext);
                break;
            case zenmeto.cn.xiaohui.R.id.user_mobile:
                Intent mobileNext;
                if(TextUtils.isEmpty(userService.getCurrentUser().getMobile())) {
                    mobileNext = new Intent(this, BindMobileActivity.class);
                }else{
                    mobileNext = new Intent(this, ValidateMobileActivity.class);
                    mobileNext.putExtra("toolbar_title", zenmeto.cn.xiaohui.R.string.change_user_mobile);
                    mobileNext.putExtra("valid_hint", zenmeto.cn.xiaohui.R.string.validate_user_mobile);
                    mobileNext.putExtra("valid_type", "2");
                }
                startActivity(mobileNext);
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case zenmeto.cn.xiaohui.R.id.avatar_item:
                // The dialog's two callbacks lead either to openAlbum or to the random avatar
                // request.
                uploadUserAvatarOptionDialog.show();
                break;
        }
    }


    /**
     * Launches the system picker for any image type; the chosen Uri comes back in onActivityResult
     * under CHOOSE_PICTURE.
     */
    final void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PICTURE); // 打开相册

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo path is a two-step chain: CHOOSE_PICTURE hands the picked Uri to handleImage,
        // which starts CropActivity, and AVATAR_DONE shows the cropped file. Results other than
        // RESULT_OK are ignored in both steps.
        switch (requestCode) {
            case CHOOSE_PICTURE:
                if (resultCode == RESULT_OK) {
                    handleImage(data);
                }
                break;
            case AVATAR_DONE:
                if (resultCode == RESULT_OK){
                    //图片处理完成
                    String avatarPath = data.getStringExtra("avatar_path");
                    // Decodes the file at the returned path into a bitmap and shows it with the
                    // same rounded style. This branch only updates the view; it neither saves a
                    // URL nor posts an event.
                    GlideApp.with(this)
                            .load(BitmapFactory.decodeFile(avatarPath))
                            .apply(new RoundCornerOption(DensityUtils.dp2px(mContext, 8),
                                    RoundedCornersTransformation.CornerType.ALL,
                                    ImageView.ScaleType.CENTER_CROP))
                            .placeholder(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                            .error(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                            .into(ivAvatar);
                }
                break;
        }
    }

    private void handleImage(Intent data) {
        Uri uri = data.getData();
        Intent intent = new Intent(this,CropActivity.class);
        // The picked Uri goes to CropActivity as a Parcelable under "avatar_path". The crop result
        // uses the same key, but for a String file path.
        intent.putExtra("avatar_path",uri);
        startActivityForResult(intent,AVATAR_DONE);
    }

    /**
     * Appends a 7 x 12 dp arrow, vertically centred with a 15 dp right margin, after the row's
     * existing children. Each call adds another arrow, and onCreate calls it at most once per row.
     */
    private void addRightArrowInLL(LinearLayout layout) {
        ImageView ivArrow = new ImageView(this);
        ivArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivArrow.setImageResource(zenmeto.cn.xiaohui.R.drawable.right_arrow);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(7), DensityUtil.dp2px(12));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = DensityUtil.dp2px(15);
        layout.addView(ivArrow,lp);
    }

    /**
     * Wraps the callback-style request in an Observable that emits one String. On success it emits
     * the URL, or an empty string when the URL is empty, and then completes. On a JSON parse error
     * or a network failure it emits an empty string. The request is only sent by get() when
     * something subscribes.
     */
    final Observable<String> loadRandomAvatar() {
        return Observable.unsafeCreate(observer -> ChatServerRequest.build().url("/business/user/avatar/update")
                .param("token", userService.getCurrentUserToken())
                .success(response -> {
                    try {
                        // Parses the raw response text into RandomAvatarPojo; any exception from
                        // parsing or reading it is caught below and turned into an empty result.
                        RandomAvatarPojo result = GsonUtil.gsonToBean(response.toString(), RandomAvatarPojo.class);
                        LogUtils.v(TAG, "[loadRandomAvatar] 成功， avatarUrl = " +result.getAvatarUrl());
                        if (!TextUtils.isEmpty(result.getAvatarUrl())) {
                            observer.onNext(result.getAvatarUrl());
                            observer.onComplete();
                        } else {
                            observer.onNext("");
                            observer.onComplete();
                        }

                    } catch (Exception e) {
                        LogUtils.v(TAG, "[loadRandomAvatar] parse json error!");
                        observer.onNext("");
                    }
                })
                .fail(response -> {
                    LogUtils.v(TAG, "[loadRandomAvatar] network fail");
                    observer.onNext("");
                }).get());
    }
}
