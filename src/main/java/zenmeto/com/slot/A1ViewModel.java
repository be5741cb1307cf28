/*
 * Adapts a PanelPojo into a FastAdapter list row that shows two text lines. transform copies the
 * pojo's type string into both text1 and text2, and the nested ViewHolder reads those fields back
 * in bindView, so transform has to have run before a row is bound or both views show null. getType
 * returns a resource id as the row's view type, and getLayoutRes names the layout whose tv_text1
 * and tv_text2 the holder fills.
 */
package zenmeto.com.slot;

import android.view.View;
import android.widget.TextView;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;

public class A1ViewModel extends MultiAdapterModelWrapper<PanelPojo, A1ViewModel,A1ViewModel.ViewHolder> {

    private String text1;

    private String text2;

    public A1ViewModel(PanelPojo pojo) {
        super(pojo);
    }

    @Override
    public void transform() {
        setText1(getPojo().getType());
        setText2(getPojo().getType());
    }

    @Override
    public A1ViewModel.ViewHolder getViewHolder(View v) {
        return new A1ViewModel.ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.fastadapter_panel_a1_id;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_a1;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<A1ViewModel>{



        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(A1ViewModel model, List<Object> payloads) {
            // The two TextViews are looked up again on every bind, not cached in the holder.
            TextView tvText1 = (TextView)itemView.findViewById(R.id.tv_text1);
            TextView tvText2 = (TextView)itemView.findViewById(R.id.tv_text2);

            tvText1.setText(model.getText1());
            tvText2.setText(model.getText2());
        }

        @Override
        public void unbindView(A1ViewModel item) {

        }

    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
