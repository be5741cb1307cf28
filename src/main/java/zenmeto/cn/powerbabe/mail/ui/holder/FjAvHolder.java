/*
 * Binds one attachment entry into a list row: a thumbnail or placeholder icon, the file name taken
 * from the last path segment, and a delete button. A local file supplies the path, and image types
 * also get a bitmap decoded at half resolution. Without a local file, the entry's url supplies the
 * path and the placeholder drawable is shown. Tapping delete posts a FloatAction with code 10 and
 * the row position on the event bus, so removal is left to whichever subscriber handles that code.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;

import java.net.URLDecoder;
import java.text.DecimalFormat;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.MediaFile;

public class FjAvHolder extends BaseHolder<MailBox.FileListBean> {
    private AppComponent mAppComponent;
    private ImageView item_stv_fjavimg,item_iv_del;
    private TextView item_tv_name;

    public FjAvHolder(View itemView) {
        super(itemView);
        item_stv_fjavimg = itemView.findViewById(R.id.item_stv_fjavimg);
        item_iv_del = itemView.findViewById(R.id.item_iv_del);
        item_tv_name = itemView.findViewById(R.id.item_tv_name);
    }

    @Override
    public void setData(MailBox.FileListBean data, int position) {
        String path;
        if (data.file != null) {
            path = data.file.getPath();
            if (MediaFile.isImageFileType(path)) {
                // A sample size of 2 makes the decoder return half the width and height, a quarter
                // of the pixels. For example, a 4000x3000 image is decoded as 2000x1500.
                item_stv_fjavimg.setImageDrawable(ImageUtils.bitmap2Drawable(BitmapFactory.decodeFile(path, getBitmapOption(2))));
            } else {
                item_stv_fjavimg.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_addfj));
            }
        } else {
            item_stv_fjavimg.setImageDrawable(ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_addfj));
            path=data.url;
        }
        try {
            // The name is everything after the last '/'. With no slash, lastIndexOf gives -1 and
            // the whole path is used. Percent escapes are decoded as UTF-8, and if decoding
            // throws, the raw segment is shown instead.
            item_tv_name.setText(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1),"utf-8"));
        }catch (Exception e){
            item_tv_name.setText(path.substring(path.lastIndexOf('/')+1));
        }
        item_iv_del.setOnClickListener(view -> {
            // The position is the one captured when this row was last bound, so the subscriber
            // receives that index.
            EventBusManager.getInstance().post(new FloatAction<>(10,position));
        });
    }

    /**
     * Requests a garbage collection before every image decode, then returns options carrying the
     * requested sample size with inPurgeable set.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    @Override
    protected void onRelease() {
        this.mAppComponent = null;

    }

    /**
     * Picks the largest unit whose threshold the byte count reaches and formats with two decimals.
     * For example, 1536 is below 1048576, so 1536/1024 = 1.5 gives "1.50KB". Because the integer
     * digit in "#.00" is optional, 0 bytes formats as ".00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
