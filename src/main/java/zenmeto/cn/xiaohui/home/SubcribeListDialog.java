/*
 * Shows a bottom-sheet list of subscription types and reports the one the user taps. The list
 * travels through the fragment arguments under the key "info", is read back in onCreate, and is
 * handed to a SubcribeTypesAdapter when bindView builds the vertical RecyclerView. A caller builds
 * the dialog with newInstance and chains setOnItemClickCallBack before showing it.
 */
package zenmeto.cn.xiaohui.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;

public class SubcribeListDialog extends BaseBottomDialog {
    RecyclerView recyclerView;
    private SubcribeTypesAdapter typesAdapter;
    private ArrayList<SubcribleTypeInfo> infos;
    private OnItemClickCallBack onItemClickCallBack;

    public static SubcribeListDialog newInstance(ArrayList<SubcribleTypeInfo> info) {
        Bundle args = new Bundle();
        // Putting the list in the arguments Bundle lets the framework hand it back when the
        // fragment is recreated.
        args.putParcelableArrayList("info", info);
        SubcribeListDialog fragment = new SubcribeListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public SubcribeListDialog setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, infos stays null, and that null is what the adapter receives in
        // bindView.
        if (getArguments() != null){
            infos = getArguments().getParcelableArrayList("info");

        }
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_subscribe_list;
    }

    @Override
    protected void bindView(View v) {
        recyclerView = v.findViewById(com.lanvalor.xhbase.R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        typesAdapter = new SubcribeTypesAdapter(getActivity(),R.layout.item_subcribe_type,infos);
        // A tap passes the tapped item, not its index, to the callback, then closes the dialog
        // whether or not a callback was set.
        typesAdapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder holder, int position) {

                if (onItemClickCallBack != null){
                    onItemClickCallBack.onItemPosClick(typesAdapter.getItem(position));
                }
                dismiss();

            }
        });
        recyclerView.setAdapter(typesAdapter);
    }

    public interface OnItemClickCallBack{
        void onItemPosClick(SubcribleTypeInfo typeInfo);
    }

}
