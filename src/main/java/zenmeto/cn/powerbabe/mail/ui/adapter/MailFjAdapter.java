/*
 * Shows MailBox.FileListBean rows with item_fj and passes each holder's download request on to one
 * listener stored on the adapter. The request carries the row's data, a directory and a name,
 * exactly as the holder supplied them.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.MailFjHolder;

public class MailFjAdapter extends BaseDefaultAdapter<MailBox.FileListBean> {
    private MailFjHolder.DownloadClickListener mDownloadClickListener;

    public MailFjAdapter(List<MailBox.FileListBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<MailBox.FileListBean> getHolder(View v, int viewType) {
        MailFjHolder mailBoxHolder = new MailFjHolder(v);
        // Each holder gets its own relay that reads mDownloadClickListener only when the event
        // fires. setOnDownloadClickListener can therefore be called before or after rows exist.
        // With no listener stored, the request is ignored.
        mailBoxHolder.setOnDownloadClickListener(new MailFjHolder.DownloadClickListener() {
            @Override
            public void onDownload(MailBox.FileListBean data,String fileDir,String fjName) {
                if(mDownloadClickListener!=null){
                    mDownloadClickListener.onDownload(data,fileDir,fjName);
                }
            }
        });
        return mailBoxHolder;
    }
    public void setOnDownloadClickListener(MailFjHolder.DownloadClickListener listener){
        mDownloadClickListener = listener;
    }
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fj;
    }
}
