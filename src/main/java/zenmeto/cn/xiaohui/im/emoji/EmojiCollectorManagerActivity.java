/*
 * Lets a logged-in user view and add collected emoji images in a five-column grid whose first cell
 * is always an add tile. On each resume the list is fetched through EmojiApiHelper and rebuilt by
 * transitionData. Tapping the add tile opens an image picker; its first pick goes to a preview
 * screen, and the image that screen confirms is uploaded. GIFs are uploaded as picked. Other
 * images are compressed with Luban, redrawn with their longer side at 200 pixels and saved as JPEG
 * or PNG first. Every upload returns a list that goes through transitionData again.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.giftool.GifUtil;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.EmojiGridItemDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//  表情收藏上传/管理
public class EmojiCollectorManagerActivity extends BaseNeedLoginBizActivity
        implements EmojiItemAdapter.onItemClickLinstener {
    /**
     * Used for both the picker and the preview screen; onActivityResult tells the two apart by
     * result code.
     */
    private static final int IMAGE_SHOW_REQUEST = 1;
    private EmojiItemAdapter adapter;
    private EmojiApiHelper helper;
    private List<EmojiItemInfo> emojiList;
    /**
     * Placeholder item for the add tile. It is kept at index 0 so that onItemClick can treat
     * position 0 as the add action.
     */
    private EmojiItemInfo addInfo;
    /**
     * Passed to Luban's ignoreBy as its size threshold in KB; files below it are not compressed.
     */
    private static final int MAX_LIMIT_SIZE = 200;
    /**
     * Target length in pixels of the longer side when a non-GIF image is redrawn.
     */
    private static final int MAX_LIMIT_COMPRESS = 200;
    /**
     * Ceiling checked against the adapter's item count before the picker opens.
     */
    private static final int MAX_LIMIT_EMOJI = 600;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout llBackLayout;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView titleTxView;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_upcoming)
    SlideRecyclerView recyclerView;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_layout)
    RelativeLayout tipLayout;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_textView)
    TextView textView;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_close)
    ImageView tipIv;

    @BindView(R.id.ivSubAction)
    ImageView ivSubAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_emoji_collector_manager);
        ButterKnife.bind(this);
        // initView must run first, because it creates the adapter that initData fills.
        initView();
        initData();
    }

    private void initData() {
        helper = EmojiApiHelper.getInstance();
        emojiList = new ArrayList<>();
        addInfo = new EmojiItemInfo();
        addInfo.setResId(zenmeto.cn.xiaohui.R.mipmap.emoji_collect_add);
        emojiList.add(addInfo);
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid picks up changes made in the sort screen or by an
        // upload.
        getEmojiList(false);
    }

    private void getEmojiList(boolean isForceLoad) {
        // onStart shows the dialog. On success transitionData closes it; on error it is closed in
        // onError.
        helper.getEmojiList(this, isForceLoad, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> emojiBeanList) {
                // Skips the rebuild once the activity is finishing.
                if (isFinishing()) return;
                transitionData(emojiBeanList);
            }

            @Override
            public void onError(String code) {
                // The error code string itself is shown to the user.
                showToast(code);
                dismissLoadingDialog();
            }
        });
    }

    private void initView() {
        ivSubAction.setVisibility(View.VISIBLE);
        ivSubAction.setImageResource(zenmeto.cn.xiaohui.R.mipmap.emoji_collect_maanger);

        titleTxView.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_mime));
        // Five columns, with the add tile in the first cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new EmojiGridItemDecoration(this, 1, zenmeto.cn.xiaohui.R.color.color_f5f5f5));
        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }


    /**
     * Replaces the whole list instead of merging: the add tile comes first, then one item per bean
     * in the order received, each marked as item type 1. The dialog and tip text are updated
     * through runOnUIThread, so the method can be called from a callback on another thread. The
     * tip shows the bean count, which leaves out the add tile: 12 beans give a list of 13 and a
     * tip showing 12.
     */
    private void transitionData(List<EmojiBean> emojiBeanList) {
        emojiList.clear();
        emojiList.add(addInfo);
        for (EmojiBean emojiBean : emojiBeanList) {
            EmojiItemInfo itemInfo = new EmojiItemInfo();
            itemInfo.setId(emojiBean.getId());
            itemInfo.setRemark(emojiBean.getRemark());
            itemInfo.setUrl(emojiBean.getUrl());
            itemInfo.setItemType(1);
            emojiList.add(itemInfo);
        }

        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                textView.setText(String.format(getString(zenmeto.cn.xiaohui.R.string.emoji_collect_tip_tx), "" + emojiBeanList.size()));
            }
        });
    }

    @OnClick(me.jessyan.art.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(zenmeto.cn.xiaohui.R.id.tip_close)
    public void OnTipIvClick(View view) {
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the add tile at position 0 reacts; taps on emoji cells do nothing here.
        if (position == 0) {
            openChooseImageActivity();
        }
    }

    private void openChooseImageActivity() {
        // emojiList, which is handed to the adapter, starts with the add tile, so the count
        // compared here includes it. With 600 emojis the count is 601 and the picker is refused.
        if (adapter.getData().size() > MAX_LIMIT_EMOJI) {
            ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.emoji_add_limit_tx));
            return;
        }

        // The picker is a shared instance, so each option is set again here: a single image, no
        // camera or video, GIFs allowed and no crop.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setShowCamera(false);
        ImagePicker.getInstance().setShowVideo(false);
        ImagePicker.getInstance().setShowGif(true);
        ImagePicker.getInstance().setCrop(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        ImageGridActivity.start(this, intent, IMAGE_SHOW_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: the picker returned its selection. Only the first item is passed on to
        // EmojiImageShowActivity, under the same request code.
        if (requestCode == IMAGE_SHOW_REQUEST && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data == null) {
                return;
            }
            List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images == null || images.size() == 0) return;
            Intent intent = new Intent(this, EmojiImageShowActivity.class);
            intent.putExtra("image", (Serializable) images.get(0));
            startActivityForResult(intent, IMAGE_SHOW_REQUEST);

        } else if (requestCode == IMAGE_SHOW_REQUEST && resultCode == Activity.RESULT_OK) {
            // Second stage: the preview screen confirmed, and the image it returns under the image
            // key is added. An empty path shows a failure toast instead of uploading.
            ImageItem chooseImage = (ImageItem) data.getSerializableExtra("image");
            if (TextUtils.isEmpty(chooseImage.path)) {
                ImageTextToast.showFail(this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                return;
            }
            addEmoji(chooseImage);
        }
    }

    private void addEmoji(ImageItem chooseImage) {
        // GIFs are uploaded from the picked path unchanged; any other format is compressed and
        // resized first. The loading dialog is shown before either branch.
        boolean isGif = GifUtil.isGif(chooseImage.path);
        showLoadingDialog();
        if (isGif) {
            addEmoji(chooseImage.path);
        } else {
            ImageCompress(chooseImage);
        }

    }

    private void ImageCompress(ImageItem chooseImage) {
        // Luban writes its output into the cache dir and reports to the listener; onSuccess then
        // resizes that output.
        Luban.with(this)
                .ignoreBy(MAX_LIMIT_SIZE)
                .setTargetDir(FileUtil.getCacheDir(this))
                .load(chooseImage.path)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The picker's dimensions are used first. If either is 0, the size of the
                        // decoded compressed bitmap is used instead.
                        int width = chooseImage.width;
                        int height = chooseImage.height;
                        Bitmap bitmap1 = BitmapFactory.decodeFile(file.getPath());
                        if (width == 0 || height == 0) {
                            width = bitmap1.getWidth();
                            height = bitmap1.getHeight();
                        }
                        int w, h;
                        // Scales so that the longer side becomes 200 px while keeping the aspect
                        // ratio. 800x400 gives div 2, so w is 200 and h is 100. 300x900 gives div
                        // about 0.33, so h is 200 and w is 66. A square goes to the else branch
                        // and becomes 200x200.
                        float div = (float) width * 1.0f / (float) height;
                        if (div > 1) {
                            w = MAX_LIMIT_COMPRESS;
                            h = (int) (w / div);
                        } else {
                            h = MAX_LIMIT_COMPRESS;
                            w = (int) (h * div);
                        }
                        // A very thin image can round one side down to 0: 1000x1 gives h =
                        // (int)(200/1000) = 0. createBitmap rejects a zero size, so this case is
                        // reported as a failure.
                        if (w == 0 || h == 0) {
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageTextToast.showFail(EmojiCollectorManagerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                                    dismissLoadingDialog();
                                }
                            });
                            return;
                        }
                        // ARGB_8888 keeps the alpha channel, so transparent areas stay transparent
                        // when saved as PNG.
                        Bitmap bitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Rect rectF = new Rect(0, 0, w, h);
                        Canvas canvas = new Canvas(bitmap2);
                        // A null source rect draws the whole decoded image, stretched into the w x
                        // h target.
                        canvas.drawBitmap(bitmap1, null, rectF, new Paint());
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        File filePath;
                        Bitmap.CompressFormat format;
                        // Only a mime type that contains JPEG or jpeg keeps JPEG output. Anything
                        // else, including an empty mime type, is written as PNG.
                        if (!TextUtils.isEmpty(chooseImage.mimeType) && (chooseImage.mimeType.contains("JPEG") || chooseImage.mimeType.contains("jpeg"))) {
                            format = Bitmap.CompressFormat.JPEG;
                            filePath = new File(FileUtil.getCacheDir(EmojiCollectorManagerActivity.this) + file.getName() + "_compress" + ".jpeg");
                        } else {
                            format = Bitmap.CompressFormat.PNG;
                            filePath = new File(FileUtil.getCacheDir(EmojiCollectorManagerActivity.this) + file.getName() + "_compress" + ".png");
                        }
                        // Encodes at quality 100 into memory first, so the bytes exist before the
                        // bitmaps are recycled.
                        bitmap2.compress(format, 100, bo);
                        // Deletes any earlier output with the same name so that the new file
                        // replaces it.
                        if (filePath.exists()) {
                            filePath.delete();
                        }
                        try {
                            filePath.createNewFile();
                            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                                fos.write(bo.toByteArray());
                                fos.flush();
                            }
                        } catch (Exception e) {
                            LogUtils.e("ImageCompress", e.getMessage());
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageTextToast.showFail(EmojiCollectorManagerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                                    dismissLoadingDialog();
                                }
                            });
                            return;
                        } finally {
                            // Runs on success and also after the return in the catch, so both
                            // bitmaps are released on every path through the try.
                            bitmap1.recycle();
                            bitmap2.recycle();
                        }
                        // Reached only if the file was written. It uploads the resized copy, not
                        // Luban's output.
                        addEmoji(filePath.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure inside Luban shows the same failure toast and closes the
                        // dialog.
                        ImageTextToast.showFail(EmojiCollectorManagerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                        dismissLoadingDialog();
                    }
                }).launch();
    }

    private void addEmoji(String filePath) {
        // Uploads the file at filePath. The success callback carries a list that replaces the grid
        // through transitionData, which also closes the loading dialog.
        helper.addEmojiWithEmojiData(this, filePath, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> emojiBeanList) {
                // Only the success toast is posted here; transitionData does its own UI-thread
                // posting.
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageTextToast.showSuccess(EmojiCollectorManagerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_successfully));
                    }
                });
                transitionData(emojiBeanList);
            }

            @Override
            public void onError(String code) {
                dismissLoadingDialog();
                // Code 502 shows the add-limit message; any other code gets the general failure
                // toast.
                if ("502".equals(code)) {
                    ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.emoji_add_limit_tx));
                } else {
                    ImageTextToast.showFail(EmojiCollectorManagerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                }
            }
        });
    }

    @OnClick(R.id.ivSubAction)
    public void rightClick(View view) {
        // Opens the sort screen; onResume fetches the list again when the user returns.
        Intent intent = new Intent(this, EmojiCollectorSortActivity.class);
        startActivity(intent);
    }
}
