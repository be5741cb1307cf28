/*
 * Builds a long-press message menu in a PopupWindow whose enabled entries are paged three at a
 * time behind left and right arrows. Callers mark entries with setVisible, which records visible
 * ids in call order. setOnMenuItemClickListener then computes the page count and lays out page 1,
 * so it must follow all setVisible calls. show places the popup relative to the anchor, and an
 * entry click goes to the listener and dismisses the popup. prependMenu fills up to three custom
 * entries from JSON, and these sit outside the paged list.
 */
package zenmeto.com.xhbizlib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgLongclickPopUtil implements View.OnClickListener  {

    private PopupWindow window;
    private View contentView;


    /**
     * currenPage is 1-based and is changed only by the arrow listeners, which keep it between 1
     * and totalPage.
     */
    private int currenPage=1;
    private int size;
    private int totalPage;
    private int pageLimitNum=3;
    private List<Integer> visibleList;

    private MenuItemClickListener menuItemClickListener;
    private final View rightIrrow;
    private final View leftIrrow;

    public MsgLongclickPopUtil(Context context) {
        window = new PopupWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.chatmsgadapter_msgpopwindow, null,false);
        rightIrrow=contentView.findViewById(R.id.li_irrowright);
        rightIrrow.setOnClickListener(v->{
            if (currenPage>=totalPage){
                return;
            }
            currenPage++;
            handleVisibleData();
        });
        leftIrrow=contentView.findViewById(R.id.li_irrowleft);
        leftIrrow.setOnClickListener((v)->{
            if(currenPage<=1){
                return;
            }
            currenPage--;
            handleVisibleData();
        });
        visibleList = new ArrayList<>();


        contentView.findViewById(R.id.copy).setOnClickListener(this);

        contentView.findViewById(R.id.add2Board).setOnClickListener(this);
        contentView.findViewById(R.id.removeFromBoard).setOnClickListener(this);

        contentView.findViewById(R.id.deleteOneMsg).setOnClickListener(this);
        contentView.findViewById(R.id.forwardingOneMsg).setOnClickListener(this);
        contentView.findViewById(R.id.withdraw).setOnClickListener(this);
        contentView.findViewById(R.id.tv_addTodo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_parse_qrcode).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_video_meeting).setOnClickListener(this);
        contentView.findViewById(R.id.tv_relay_to_space).setOnClickListener(this);
        contentView.findViewById(R.id.forwardToSingleMsg).setOnClickListener(this);
        contentView.findViewById(R.id.multi_select).setOnClickListener(this);
        contentView.findViewById(R.id.resendMsg).setOnClickListener(this);

        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体获取焦点
        window.setFocusable(true);
    }

    public void setVisible(int viewID, boolean visibily){
        // The to-do entry is hidden in the salable version
        if (visibily && ((UserRouteService) ARouter.getInstance().build("/service/user").navigation()).isSalableVersionEnable()
                && viewID == R.id.tv_addTodo){
            visibily = false;
        }
        // Hidden entries are set GONE and left out of visibleList. A visible id is appended on
        // every call, so marking the same id visible twice pages it twice.
        if (visibily==false) {
            contentView.findViewById(viewID).setVisibility(View.GONE);
        }else {
            visibleList.add(viewID);
            contentView.findViewById(viewID).setVisibility(View.VISIBLE);
        }
    }

    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        caculaterTotalPage();
        handleVisibleData();
        this.menuItemClickListener = menuItemClickListener;
    }

    private void caculaterTotalPage() {
        if (visibleList==null||visibleList.size()==0){
            return;
        }
        size=visibleList.size();
        // Ceiling division: 7 entries with 3 per page give 7/3 = 2 plus 1 for the remainder, so 3
        // pages, while 6 entries give exactly 2. An empty list leaves size and totalPage
        // unchanged.
        totalPage=size%pageLimitNum==0?size/pageLimitNum:size/pageLimitNum+1;

    }

    private void handleVisibleData() {
        // The right arrow hides on the last page and the left arrow on the first, so when there is
        // only one page, neither arrow shows.
        if (currenPage==totalPage){
            rightIrrow.setVisibility(View.GONE);
        }else {
            rightIrrow.setVisibility(View.VISIBLE);
        }
        if (currenPage==1){
            leftIrrow.setVisibility(View.GONE);
        }else {
            leftIrrow.setVisibility(View.VISIBLE);
        }

        // A page shows a full 3 entries unless size is below currenPage*3, in which case it shows
        // size%3. With 7 entries, page 3 shows 7%3 = 1 entry (index 6), and page 2 shows indices 3
        // to 5.
        int currentShowNum=(size<(currenPage*pageLimitNum))?size%pageLimitNum:pageLimitNum;
        for (int i=0;i<size;i++) {
            if(i<(currenPage-1)*pageLimitNum||i>=((currenPage-1)*pageLimitNum+currentShowNum)){
                contentView.findViewById(visibleList.get(i)).setVisibility(View.GONE);
            }else {
                TextView v = contentView.findViewById(visibleList.get(i));
                    // Each shown entry gets a divider on its right. setBounds gives it a size of
                    // 1dp by 16dp, which setCompoundDrawables needs because it uses the bounds as
                    // given.
                    Drawable drawable = contentView.getResources().getDrawable(R.drawable.divide);
                    drawable.setBounds(0,0, DensityUtils.dp2px(contentView.getContext(),1),DensityUtils
                            .dp2px(contentView.getContext(),16));
                v.setCompoundDrawables(null,null,drawable,null);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show(View anchor) {
        double limitHeight;
        DisplayMetrics dm = anchor.getContext().getResources().getDisplayMetrics();
        limitHeight = dm.heightPixels * 0.6;

            /* 获取需要设置PopupWindow的View的高 */
        int height = anchor.getHeight();
        //5. 处理布局超出屏幕
        if (height > dm.heightPixels * 0.5) {
            // An anchor taller than half the screen height gets the popup centered vertically
            // instead of placed beside it.
            window.showAtLocation(anchor, Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            //获取在整个屏幕内的绝对坐标
            int lacationHeight = location[1];
            /* 获取自定义布局文件的View，主要目的是测量高度 */
            //6. 获取自定义布局的高度
            window.getContentView().measure(0, 0);
            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the popup's natural
            // height, which is needed to place the popup above the anchor before it is shown.
            int measuredHeight = window.getContentView().getMeasuredHeight();

            // limitHeight is 60% of the screen height. On a 2000px screen, an anchor whose top is
            // at 1200px or lower gets the popup above it, shifted up by the anchor height plus the
            // popup height plus 5dp, because showAsDropDown starts at the anchor's bottom edge.
            // Higher anchors get the popup 5dp below.
            if (lacationHeight >= limitHeight) {
                //7. 在view上方
                window.showAsDropDown(anchor, 0, -(anchor.getHeight() + measuredHeight + DensityUtils.dp2px(contentView.getContext(), 5)));
            } else {
                //8. 在view下方
                window.showAsDropDown(anchor, 0, DensityUtils.dp2px(contentView.getContext(), 5));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set neither report nor dismiss. The listener gets the
        // clicked view, custom entries included, and tells entries apart by id.
        if (menuItemClickListener!=null){
            menuItemClickListener.itemClickListener(v);
            window.dismiss();
        }
    }

    public interface MenuItemClickListener{
        void itemClickListener(View item);
    }

    public void prependMenu(JSONArray longClicks) {
        if(longClicks != null && longClicks.length() > 0) {
            try {
                // Only the first three array entries are read, each into its own custom TextView.
                // getJSONObject throws if an entry is not an object, and the catch logs the error
                // while any earlier entries stay applied.
                String menuName = longClicks.getJSONObject(0).optString("menu_name");
                TextView tvCustomAction1 = contentView.findViewById(R.id.tv_custom_action1);
                initCustomMenu(menuName, tvCustomAction1);
                if(longClicks.length() > 1) {
                    String menuName2 = longClicks.getJSONObject(1).optString("menu_name");
                    TextView tvCustomAction2 = contentView.findViewById(R.id.tv_custom_action2);
                    initCustomMenu(menuName2, tvCustomAction2);
                    if(longClicks.length() > 2) {
                        String menuName3 = longClicks.getJSONObject(2).optString("menu_name");
                        TextView tvCustomAction3 = contentView.findViewById(R.id.tv_custom_action3);
                        initCustomMenu(menuName3, tvCustomAction3);
                    }
                }
            } catch (JSONException e) {
                Log.e(MsgLongclickPopUtil.class.getSimpleName(), e.getMessage(), e);
            }
        }

    }

    private void initCustomMenu(String menuName, TextView tvCustomAction) {
        tvCustomAction.setText(menuName);
        tvCustomAction.setVisibility(View.VISIBLE);
        tvCustomAction.setOnClickListener(this);
    }
}
