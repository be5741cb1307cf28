/*
 * A bottom, full-screen dialog where the user describes a problem with a payment order, attaches
 * images and posts it as multipart feedback. show(orderId, amount) opens the dialog and loads the
 * latest feedback for that order to prefill the text and attachments. imageList is the shared
 * state: it holds the attachment paths plus an ADD_PIC placeholder at the end, which the adapter
 * shows as the add tile. Picked photos come back to the host activity under REQUEST_CODE_CHOOSE
 * and are fed in through addPaths. On OK, the images become files on the io thread, with remote
 * URLs downloaded through Glide, and both requests are tied to the activity's compositeDisposable.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.MultipartBody;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapter;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.matisse.Matisse;
import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.MyImageEngine;
import zenmeto.com.xhbizlib.model.LastFeedbackPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

public class ChargeQuestionDialog implements View.OnClickListener, IOnItemClick {
    /**
     * Form field keys. TOKEN and ORDER_ID go to both the latest-feedback and the post requests,
     * DESCRIPTION only to the post.
     */
    private static final String TOKEN = "token";
    private static final String ORDER_ID = "order_id";
    private static final String DESCRIPTION = "description";
    private Dialog mPickerDialog;
    private TextView orderIdTv;
    private TextView amountTv;
    private EditText contentEt;
    private BaseNeedLoginBizActivity activity;
    private PhotoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * This same list object is handed to PhotoAdapter, so each change is followed by a notify or
     * setList call. ADD_PIC, when present, is kept as the last entry.
     */
    private List<String> imageList = new ArrayList<>();
    private List<String> uploadPaths = new ArrayList<>();
    private int uploadIndex = 0;
    public static final String ADD_PIC = "addPic";
    /**
     * Cap used with imageList.size() to work out how many photos Matisse may still return.
     */
    private int maxSelectImg = 10;
    //requestcode
    public static final int REQUEST_CODE_CHOOSE = 23;
    private ChatServerDataSourceImpl dataSource;
    private String orderId;
    private LastFeedbackPojo mLastFeedbackPojo;

    /**
     * The dialog and its views are built here, so show can be called right away.
     */
    public ChargeQuestionDialog(BaseNeedLoginBizActivity context) {
        dataSource = new ChatServerDataSourceImpl();
        activity = context;
        initView();
    }

    private void initView() {
        mPickerDialog = new Dialog(activity, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_charge_question);
        // Outside touches do not dismiss; only the close button or a successful post does.
        mPickerDialog.setCanceledOnTouchOutside(false);
        //window配置
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
            window.setAttributes(lp);
        }
        //点击监听
        mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok).setOnClickListener(this::onClick);
        mPickerDialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
        recyclerView=mPickerDialog.findViewById(me.jessyan.art.R.id.recyclerView);
        orderIdTv=mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.payment_order_id_tv);
        amountTv=mPickerDialog.findViewById(zenmeto.cn.xiaohui.rc.R.id.payment_order_status);
        contentEt=mPickerDialog.findViewById(R.id.question_edittext);
        initListView();
    }

    public void setAnimate(boolean hasAnimate){
        Window window = mPickerDialog.getWindow();
        if(window!=null){
            window.setWindowAnimations(hasAnimate?R.style.AnimBottom:R.style.NoAnimationDialog);
        }
    }

    /**
     * Resets the list to just the placeholder. The grid has 3 columns, and each cell gets 10 dp of
     * top, bottom and right spacing.
     */
    private void initListView() {
        if(!imageList.isEmpty()){
            imageList.clear();
        }
        imageList.add(ADD_PIC);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter=new PhotoAdapter(activity, imageList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top= DisplayUtil.dp2px(activity,10);
                outRect.bottom=DisplayUtil.dp2px(activity,10);
                outRect.right=DisplayUtil.dp2px(activity,10);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.filter_btn_ok) {
            doClickOk();
        } else if (id == R.id.filter_ll_close) {
            dismiss();
        }
    }

    //选择图片
    private void choosePhoto(){
        // Example: 3 photos plus ADD_PIC gives size 4, so 10-4 = 6 more may be picked, for 9
        // photos in total, which matches the 9 limit in addPaths.
        Matisse.from(activity).choose(MimeType.ofImage())//图片类型
                .maxSelectable(maxSelectImg-imageList.size())//可选的最大数
                .showSingleMediaType(true)  //只显示单一媒体类型
                .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                .capture(true) //是否开启图片拍照。
                .captureStrategy(new CaptureStrategy(true, "zenmeto.cn.xiaohui.rc.fileprovider")) //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                .imageEngine(new MyImageEngine()).forResult(REQUEST_CODE_CHOOSE);//图片加载方式

    }

    /**
     * Pulls the placeholder out, appends the new paths and puts the placeholder back only while
     * fewer than 9 entries exist. Example: 4 photos + 2 new = 6, so the add tile returns.
     * Duplicate paths are not filtered.
     */
    public void addPaths(List<String> addedPaths){
        imageList.remove(ADD_PIC);
        imageList.addAll(addedPaths);
        if(imageList.size()<9){
            imageList.add(ADD_PIC);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A blank description, after trimming, shows a toast and stops. Otherwise a loading dialog is
     * shown, and doPostData's callbacks close it.
     */
    private void doClickOk() {
        if (TextUtils.isEmpty(contentEt.getText().toString().trim()) ){
            ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.description_cant_be_null));
            return;
        }
        activity.showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put(TOKEN, UserService.getInstance().getCurrentUserToken());
        params.put(ORDER_ID, orderId);
        params.put(DESCRIPTION, contentEt.getText().toString().trim());
        List<MultipartBody.Part> partList = new ArrayList<>();
        if(imageList ==null || imageList.size() <=0){
            doPostData(params, partList);
        }else{
            // The parts are built on the io thread because remote images are fetched with blocking
            // calls. When only the placeholder is present, an empty part list is posted.
            getImageDataParams().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(partList2 -> {
                        doPostData(params, partList2);
                    });
        }
    }

    /**
     * Network only with no cache write. Automatic error toasts are off, so both callbacks show
     * their own message.
     */
    private void doPostData(HashMap<String, String> params, List<MultipartBody.Part> partList) {
        //网络请求
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork().dontWriteCache().errorToastShown(false).build().load(
                        dataSource.getInstance().postFeedBack(Utils.getRequestBodyMap(params), partList)
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(o -> {
                    // The loading and feedback dialogs are closed only if this dialog is still
                    // showing. The success toast appears in every case.
                    if (mPickerDialog != null && mPickerDialog.isShowing()) {
                        contentEt.post(() -> {
                            activity.dismissLoadingDialog();
                            dismiss();
                        });
                    }
                    ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.commit_success));
                }, throwable -> {
                    ToastUtil.getInstance().showToast(activity.getResources().getString(R.string.server_is_busy_try_layout));
                    if (mPickerDialog != null && mPickerDialog.isShowing()) {
                        contentEt.post(() -> activity.dismissLoadingDialog());
                    }
                }));
    }

    /**
     * just(1) is only a trigger, so the map body runs on whatever scheduler the caller subscribes
     * on. Downloads that fail are logged and left out, so there can be fewer parts than images.
     */
    private Observable<List<MultipartBody.Part>> getImageDataParams() {
        return Observable.just(1).map(integer -> {
            List<File> fileList = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                String path=imageList.get(i);
                if(ADD_PIC.equals(path))
                    continue;
                // The prefix check also matches https. future.get() blocks until Glide has the
                // file in its cache; the 50 dp sizes are passed to downloadOnly.
                if(path.startsWith("http")){
                    FutureTarget<File> future = Glide.with(activity.getApplicationContext())
                            .load(path)
                            .downloadOnly(DisplayUtil.dp2px(activity.getApplicationContext(),50), DisplayUtil.dp2px(activity.getApplicationContext(),50));
                    try {
                        File cacheFile = future.get();
                        fileList.add(cacheFile);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }else{
                    fileList.add(new File(path));
                }
            }

            return Utils.filesToMultipartBodyParts(fileList);

        });
    }

    private byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onCommentItemClick(View view, int type, int position, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

    }

    /**
     * Stores orderId for the later post and fills the labels. If fetching the latest feedback
     * fails, the error is ignored and the form stays as it is.
     */
    public void show(String orderId,String amount) {
        this.orderId=orderId;
        mPickerDialog.show();
        orderIdTv.setText(orderId);
        amountTv.setText(amount);
        HashMap<String, String> params = new HashMap<>();
        params.put(TOKEN, UserService.getInstance().getCurrentUserToken());
        params.put(ORDER_ID, orderId);
        //网络请求
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork().dontWriteCache().errorToastShown(false).build().loadData(
                        dataSource.getInstance().getLastestFeedback(params)
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(feedbackPojo -> {
                    mLastFeedbackPojo=feedbackPojo;
                    refreshDataFromLast();
                }, throwable -> {
                }));

    }

    /**
     * The description is always overwritten from the last feedback. The images are replaced only
     * when that feedback has at least one attachment, and the placeholder is added if there are
     * under 9.
     */
    private void refreshDataFromLast() {
        if(mLastFeedbackPojo!=null){
            contentEt.setText(mLastFeedbackPojo.getDescription());
            if(mLastFeedbackPojo.getAttachments()!=null && mLastFeedbackPojo.getAttachments().length>0){
                imageList.clear();
                for (String path:mLastFeedbackPojo.getAttachments()) {
                    imageList.add(path);
                }
                if(imageList.size()<9){
                    imageList.add(ADD_PIC);
                }
                adapter.setList(imageList);
            }
        }
    }

    public boolean isShowing() {
        return mPickerDialog != null && mPickerDialog.isShowing();
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void dismiss() {
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(int position, int type, Object o) {
        imageList.remove(position);
        if (imageList.size() == 8 && !(imageList.get(7)).equals(ADD_PIC)) {
            imageList.add(ADD_PIC);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickWithView(int position, int type, View v, Object o) {
        choosePhoto();
    }
}
