/*
 * Row holder that looks up its tvName text view once, so binding code can set the label without
 * searching the row's views again.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.rc.R;

public class CodeDiggerNewContentItemHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public CodeDiggerNewContentItemHolder(View v) {
        super(v);
        tvName= v.findViewById(R.id.tvName);

    }
}
