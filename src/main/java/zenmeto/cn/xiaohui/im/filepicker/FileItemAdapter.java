/*
 * AbstractFilePickerFragment builds the FileWrapper rows in updateList and passes them to setList,
 * which swaps the list in and redraws every row. A wrapper without a file becomes a title row. The
 * other rows ask the fragment for their view type, folder test, checked state and size display,
 * and send checkbox and row clicks back to onItemCheckedChanged and onClickItem. The adapter keeps
 * no checked state of its own, so each bind reads it fresh from the fragment.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The rows of the file picker, one FileWrapper each: a time title (view type 3), a folder, or a
 * file with its check box (and its size and date when the fragment shows sizes). Clicks go back to
 * the fragment.
 */
public class FileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept apart from the fragment's VIEWTYPE_DIR (1) and VIEWTYPE_CHECKABLE (2), which
     * getItemViewType also returns.
     */
    private static final int VIEWTYPE_TITLE = 3;

    private final AbstractFilePickerFragment<File> fragment;
    /**
     * setList stores the caller's list itself, and getList returns that same list, so changes made
     * through it show only after a notify.
     */
    private List<FileWrapper> list = new ArrayList<>();

    public FileItemAdapter(@NonNull AbstractFilePickerFragment<File> fragment) {
        this.fragment = fragment;
    }

    public List<FileWrapper> getList() {
        return list;
    }

    public void setList(@NonNull List<FileWrapper> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        File file = list.get(position).getFile();
        // A null file marks a title row; any other row takes its type from the fragment.
        return file == null ? VIEWTYPE_TITLE : fragment.getItemViewType(position, file);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEWTYPE_TITLE) {
            // Only titles get their own layout; folders and files share one layout and differ only
            // when bound.
            return new TitleViewHolder(inflater.inflate(R.layout.item_file_picker_title, parent, false));
        }
        return new FileViewHolder(inflater.inflate(R.layout.item_file_picker_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileWrapper wrapper = list.get(position);
        // Title rows show only the wrapper's time text, with no click handling.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(wrapper.getTimeContent());
            return;
        }
        FileViewHolder fileHolder = (FileViewHolder) holder;
        File file = wrapper.getFile();
        boolean isDir = fragment.isDir(file);
        fileHolder.name.setText(wrapper.getFileName());
        fileHolder.icon.setImageResource(isDir ? R.drawable.icon_folder : R.drawable.send_file);
        // Size and date show only for files, and only while the fragment's showFileSize is on.
        if (fragment.showFileSize && !isDir) {
            fileHolder.detail.setVisibility(View.VISIBLE);
            fileHolder.detail.setText(wrapper.getFileSize() + "  " + wrapper.getCreateTimeStr());
        } else {
            fileHolder.detail.setVisibility(View.GONE);
        }
        // Repeats the mode rule of isCheckable but not its size limit, so a file over the limit
        // still shows a box; the fragment refuses its check.
        boolean checkable = !isDir || fragment.mode != AbstractFilePickerFragment.MODE_FILE;
        fileHolder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // The box is driven by a click listener rather than a checked-change listener, so this
        // setChecked does not call back into the fragment.
        fileHolder.check.setChecked(fragment.isChecked(file));
        // isChecked is read after the click has toggled the box, so it is the state the user asks
        // for.
        fileHolder.check.setOnClickListener(v -> fragment.onItemCheckedChanged(file, fileHolder.check.isChecked()));
        // A row click lets the fragment decide between opening, picking and toggling.
        fileHolder.itemView.setOnClickListener(v -> fragment.onClickItem(v, file));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFilePickerTitle);
        }
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView detail;
        final CheckBox check;

        FileViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivFilePickerIcon);
            name = itemView.findViewById(R.id.tvFilePickerName);
            detail = itemView.findViewById(R.id.tvFilePickerDetail);
            check = itemView.findViewById(R.id.cbFilePickerCheck);
        }
    }
}
