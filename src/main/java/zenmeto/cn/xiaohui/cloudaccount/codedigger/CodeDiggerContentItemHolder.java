package zenmeto.cn.xiaohui.cloudaccount.codedigger;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.rc.R;

/**
 * Holder of a code digger row: project name, developer account, project type, last change and
 * iteration.
 */
public class CodeDiggerContentItemHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public TextView tvAccount;
    public TextView tvType;
    public TextView tvTime;
    public TextView tvIteration;

    public CodeDiggerContentItemHolder(View v) {
        super(v);
        tvName = v.findViewById(R.id.tvName);
        tvAccount = v.findViewById(R.id.tvAccount);
        tvType = v.findViewById(R.id.tvType);
        tvTime = v.findViewById(R.id.tvTime);
        tvIteration = v.findViewById(R.id.tvIteration);
    }
}
