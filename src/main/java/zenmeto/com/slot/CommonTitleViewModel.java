/*
 * Turns a PanelPojo into a title row for FastAdapter. The title is copied from the pojo once in
 * the constructor, so transform has nothing to do, and a later change to the pojo's title is not
 * seen by a model that already exists. The nested ViewHolder finds its TextView once when it is
 * created, then sets it from the model's title on each bind.
 */
package zenmeto.com.slot;

import android.view.View;
import android.widget.TextView;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;

import org.jetbrains.annotations.NotNull;

public class CommonTitleViewModel extends MultiAdapterModelWrapper<PanelPojo, CommonTitleViewModel,CommonTitleViewModel.ViewHolder> {

    private static final String TAG = "CommonTitleViewModel";
    private String title;


    public CommonTitleViewModel(PanelPojo pojo) {
        super(pojo);
        title = getPojo().getTitle();
    }

    @Override
    public void transform() {

    }

    @NotNull
    @Override
    public ViewHolder getViewHolder(@NotNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.fastadapter_panel_common_title_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_common_title;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<CommonTitleViewModel>{

        private TextView tvTitle;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);

        }

        @Override
        public void bindView(@NotNull CommonTitleViewModel item, @NotNull List<Object> payloads) {

            // Reads the outer model's private field directly, which an inner class is allowed to
            // do.
            tvTitle.setText(item.title);

        }

        @Override
        public void unbindView(@NotNull CommonTitleViewModel item) {

        }

    }

}
