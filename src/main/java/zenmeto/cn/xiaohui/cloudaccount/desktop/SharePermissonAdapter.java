/*
 * Shows permissions as checkbox rows, and the row at position 0 works as a select-all header for
 * the rest. Checked state is kept in checkList, keyed by bean, not in the views. Each bind
 * rebuilds the checkbox from that map, and each click edits the map and then calls
 * notifyDataSetChanged to redraw. isAllSelect tracks the header and is kept in step with the other
 * rows through isAllSelected. setList must run before the rows are shown; selectTargetList presets
 * checks and getCheckList reads them back.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;

public class SharePermissonAdapter extends RecyclerAdapterSafe<SharePermissonAdapter.ViewHolder> {

    /**
     * Stays null until setList runs, and getItemCount reports 0 until then; index 0 is the header
     * row for the click handler and for isAllSelected.
     */
    private List<PermissionBean> list;
    /**
     * A missing key counts as unchecked, and lookups go through the bean's equals and hashCode, so
     * equal beans share one entry.
     */
    private final Map<PermissionBean,Boolean> checkList = new HashMap<>();
    /**
     * Tells the header click whether to run selectAll or unSelectAll.
     */
    private boolean isAllSelect = false;
    /**
     * When false, every row click shows a toast and changes nothing.
     */
    private boolean editAble = true;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_pemissonshare,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        PermissionBean item = list.get(position);
        holder.tvContent.setText(item.getPermisson());
        // The tag keeps the bound bean on the checkbox so the click handler can look up that
        // bean's stored state.
        holder.cbCheck.setTag(item);
        Boolean checked = checkList.get(item);
        // A bean with no entry in the map is drawn unchecked.
        checked = checked != null ?checked :false;
        holder.cbCheck.setChecked(checked);
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                                               @Override
                                               public void noDoubleClick(View view) {
                                                   if(!editAble){
                                                       ToastUtil.getInstance().showToast("无权限编辑此项");
                                                       return;
                                                   }
                                                   // The position is read at click time, not taken from
                                                   // the bind call, because rows can move after
                                                   // redraws.
                                                   int position = holder.getAdapterPosition();
                                                   if(position == 0){
                                                       if(!isAllSelect){
                                                           selectAll();
                                                       }else{
                                                           unSelectAll();
                                                       }
                                                   }else{
                                                       // A change happens only when the drawn box and the
                                                       // stored value agree: drawn checked and stored true
                                                       // unchecks the row, but drawn checked and stored
                                                       // false does nothing.
                                                       Boolean isChecked = checkList.get(holder.cbCheck.getTag());
                                                       boolean selected = holder.cbCheck.isChecked();
                                                       if(selected){
                                                           if(isChecked!= null && isChecked){
                                                               checkList.put(item,false);
                                                               isAllSelect = false;
                                                               // Removing the header's entry makes the header draw
                                                               // unchecked, since a missing key reads as false.
                                                               checkList.remove(list.get(0));
                                                               notifyDataSetChanged();
                                                           }
                                                       }else{
                                                           if(isChecked == null || !isChecked){
                                                               checkList.put(item,true);
                                                               // With a header and three rows, checking the last
                                                               // unchecked row makes every row from index 1 on
                                                               // true, so the header is switched on as well.
                                                               boolean allSelected = isAllSelected();
                                                               if(allSelected){
                                                                   isAllSelect = true;
                                                                   checkList.put(list.get(0),true);
                                                               }
                                                               notifyDataSetChanged();
                                                           }
                                                       }
                                                   }
                                               }
                                           }
        );
    }
    /**
     * Writes false for every bean, header included, so the keys stay in the map.
     */
    private   void unSelectAll(){
        isAllSelect = false;
        for (PermissionBean permissionBean:list){
            checkList.put(permissionBean,false);
        }
        notifyDataSetChanged();
    }

    /**
     * Index 0 is skipped because the header's own entry doesn't count. An empty list, or one
     * holding only the header, returns true.
     */
    private boolean isAllSelected(){
        for(int i = 0 ;i < list.size(); i++){
            if(i  != 0){
                PermissionBean permissionBean = list.get(i);
                Boolean checked = checkList.get(permissionBean);
                if( checked == null || !checked){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Every bean, header included, becomes true, so getCheckList then returns the whole list.
     */
    public  void selectAll(){
        isAllSelect = true;
        checkList.clear();
        for (PermissionBean permissionBean:list){
            checkList.put(permissionBean,true);
        }
        notifyDataSetChanged();
    }

    /**
     * First sets every listed bean to false, then marks each bean of selectList true. Beans in
     * selectList that are not in list still get entries, but getCheckList skips them because it
     * walks list.
     */
    public void selectTargetList(List<PermissionBean> selectList){
        isAllSelect = false;
        for (PermissionBean permissionBean:list){
            checkList.put(permissionBean,false);
        }
        Map<PermissionBean,Boolean> targetSelelctMap = new HashMap<>();
        for(PermissionBean permissionBean:selectList){
            targetSelelctMap.put(permissionBean,true);
        }
        checkList.putAll(targetSelelctMap);
        // The header follows the rows after it: when every one of them is checked, the header is
        // checked too.
        if(isAllSelected()){
            isAllSelect = true;
            if(!list.isEmpty()){
                checkList.put(list.get(0),true);
            }
        }
        notifyDataSetChanged();
    }

    public  List<PermissionBean>  getCheckList(){
        // Walks list, not the map, so the result follows display order, and the header is included
        // whenever it is checked.
        List<PermissionBean> retList = new LinkedList<>();
        for (PermissionBean permissionBean:list){
            Boolean checked = checkList.get(permissionBean);
            if(checked != null && checked){
                retList.add(permissionBean);
            }
        }
        return retList;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Only swaps the reference: it neither notifies the adapter nor resets checkList, so the
     * states of equal beans carry over.
     */
    public void setList(List<PermissionBean> list) {
        this.list = list;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_content)
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
