/*
 * Backs a list of selectable embedded apps, where each row shows a SysEmbedment's name and a
 * Glide-loaded icon. Tapping a row reuses the host activity's intent to open
 * LoginingEmbedAppDesktopActivity with that item, then closes the host. Data is supplied through
 * setList, and getCount treats a null list as empty.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class EmbedAppAdapter extends BaseAdapter {
    private Activity activity;
    private List<SysEmbedment> list;
    /**
     * Intent extra key for the chosen SysEmbedment, and BindingEmbedAppDesktopActivity reads the
     * same literal key.
     */
    public static final String SYS_EMBEDMENT = "sysEmbedment";

    public EmbedAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public SysEmbedment getItem(int position) {
        // Requires a list from setList and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmbedAppAdapter adapter = this;
        SysEmbedment sysEmbedment = list.get(position);
        // Rows are recycled, so the holder is built once per inflated row and kept as its tag,
        // which binding below always reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from (activity).inflate (R.layout.item_select_embedapp, null);
            ImageView embedAppIcon = convertView.findViewById (R.id.iv_embedapp);
            TextView embedTitle = convertView.findViewById (R.id.tv_embed_title);
            LinearLayout liEmbedApp = convertView.findViewById (R.id.li_embedapp);
            ViewHolder viewHolder = new ViewHolder (embedAppIcon, embedTitle, liEmbedApp);
            convertView.setTag (viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag ();
        viewHolder.embedTitle.setText (sysEmbedment.getName ());
        Glide.with (activity).load (sysEmbedment.getIcon ()).into ((viewHolder.embedAppIcon));
        // The listener is replaced on every bind, so a recycled row opens the item now at this
        // position rather than the one it first showed.
        viewHolder.liEmbedApp.setOnClickListener (v -> {
            // Reusing the host's own intent keeps its extras and changes only the target class.
            // Finishing the host afterwards means back does not return to this picker.
            Intent intent = activity.getIntent ();
            intent.setClass (adapter.activity, LoginingEmbedAppDesktopActivity.class);
            intent.putExtra (SYS_EMBEDMENT, sysEmbedment);
            activity.startActivity (intent);
            activity.finish ();
        });

        return convertView;
    }
    class ViewHolder {
        private final ImageView embedAppIcon;
        private final TextView embedTitle;
        private final LinearLayout liEmbedApp;
        ViewHolder(ImageView embedAppIcon, TextView embedTitle, LinearLayout liEmbedApp) {
            this.embedAppIcon = embedAppIcon;
            this.embedTitle = embedTitle;
            this.liEmbedApp = liEmbedApp;
        }
    }
    /**
     * Only swaps the reference, so callers must refresh the list view themselves.
     */
    public void setList(List<SysEmbedment> sysEmbedment) {
        this.list=sysEmbedment;
    }

}
