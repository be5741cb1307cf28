/*
 * Shows a list of Desktop items as rows with a name and, in selectable mode, a check image that
 * toggles on tap. The no-argument constructor gives a read-only adapter that hides the check
 * image. The two-argument constructor shares the caller's selectedDesktops list and changes it in
 * place, so the caller sees the selection without any callback. setList only swaps the list
 * reference and makes no notify call here, so the caller has to refresh the view after it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SelectDesktopListItemAdapter extends RecyclerAdapterSafe<SelectDesktopListItemAdapter.ViewHolder> {

    private final BaseNeedLoginBizActivity activity;
    private final boolean selectable;
    private final List<Desktop> selectedDesktops;
    private List<Desktop> list;


    public SelectDesktopListItemAdapter() {
        this.activity = null;
        this.selectable = false;
        // In read-only mode this immutable empty list is never changed, because binding returns
        // before any click listener is set.
        this.selectedDesktops = Collections.emptyList();
        this.list = Collections.emptyList();
    }

    public SelectDesktopListItemAdapter(List<Desktop> selectedDesktops, BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        this.selectable = true;
        // The caller's list must be mutable, because tap handling adds to it and removes from it
        // directly.
        this.selectedDesktops = selectedDesktops;
        this.list = Collections.emptyList();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView checkbox;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.cancel_checkbox_img);
            name = itemView.findViewById(R.id.desktop_name);
        }
    }


    public synchronized void setList(List<Desktop> list) {
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_desktop_select_for_desktop_group, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(final ViewHolder holder, int position) {
        // Selection is checked with contains, so it relies on Desktop.equals: a different instance
        // that is equal to a selected desktop shows as checked.
        final Desktop desktop = list.get(position);
        holder.name.setText(desktop.getName());
        if (!selectable) {
            holder.checkbox.setVisibility(View.GONE);
            return;
        }


        if (selectedDesktops.contains(desktop)) {
            holder.checkbox.setImageResource(R.drawable.desk_check);
        } else {
            holder.checkbox.setImageResource(R.drawable.listitem_uncheck);
        }

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The check image is updated on the holder directly instead of through a rebind,
                // so the row changes at once.
                if (selectedDesktops.contains(desktop)) {
                    selectedDesktops.remove(desktop);
                    holder.checkbox.setImageResource(R.drawable.listitem_uncheck);
                } else {
                    // The selection is capped at five. With five already selected, tapping a sixth
                    // shows a toast and leaves both the list and the image unchanged. Deselecting
                    // is never blocked.
                    if (selectedDesktops.size() >= 5) {
                        activity.displayToast(activity.getString(R.string.desktop_group_error_desktop_size_max));
                        return;
                    }
                    selectedDesktops.add(desktop);
                    holder.checkbox.setImageResource(R.drawable.desk_check);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // This is zero until setList is called, because the list starts empty.
        return list.size();
    }
}
