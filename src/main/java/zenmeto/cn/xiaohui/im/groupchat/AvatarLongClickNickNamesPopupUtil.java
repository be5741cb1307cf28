/*
 * Pop-up list used when mentioning someone by long-pressing an avatar. A top row offers the
 * member's true name and a RecyclerView lists their nicknames. Tapping either one reports the
 * chosen text to the registered listener and dismisses the window. The window and views are built
 * once in the constructor. Each show call rebinds the names and decides where to place the window
 * relative to the avatar.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * 用于@时长按头像时弹出昵称列表
 * 昵称列表窗口
 */
public class AvatarLongClickNickNamesPopupUtil {
    private final View contentView;
    private final PopupWindow window;
    private final RecyclerView rvNickNames;
    private final TextView rvTrueName;
    /**
     * Set on each show, so the top row reports the name it currently displays.
     */
    private String trueName;
    private final NickNamesAdapter nickNamesAdapter;

    @Nullable
    private NickNameClickListener nickNameClickListener;

    public interface NickNameClickListener{

        /**
         * @param nickName 昵称
         */
        void callback(String nickName);
    }

    public AvatarLongClickNickNamesPopupUtil(Context context){
        window = new PopupWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_at_nickname_list,null,false);
        rvTrueName = contentView.findViewById(R.id.tv_trueName);
        rvTrueName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nickNameClickListener != null){
                    nickNameClickListener.callback(trueName);
                }
                if(window.isShowing()){
                    window.dismiss();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvNickNames = contentView.findViewById(R.id.rv_nickNames);
        rvNickNames.setLayoutManager(linearLayoutManager);
        nickNamesAdapter = new NickNamesAdapter();
        nickNamesAdapter.setNickNameClickListener(selectedNickName -> {
            if(nickNameClickListener != null){
                nickNameClickListener.callback(selectedNickName);
            }
            if(window.isShowing()){
                window.dismiss();
            }
        });
        rvNickNames.setAdapter(nickNamesAdapter);

        window.setContentView(contentView);
        window.setOutsideTouchable(true);
        // A transparent background combined with outside-touchable and focusable lets a tap
        // outside or the back key dismiss the window.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
    }


    public void show(View view,String trueName, List<String> nickNames){
        this.trueName = trueName;
        String atSomeoneText = XiaohuiApp.getApp().getString(R.string.user_im_group_at_someone, this.trueName);
        rvTrueName.setText(atSomeoneText);
        nickNamesAdapter.setNickNames(nickNames);
        nickNamesAdapter.notifyDataSetChanged();
        //view (头像)
        //contentView (listView的容器)
        //window (popupWindow)
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        double maxHeight = 0.5;
        double screenHeight = displayMetrics.heightPixels;// 屏幕高度
        int viewHeight = view.getHeight(); // 头像view高度
        // When the avatar view is taller than half the screen height, the window is centered on
        // screen instead of anchored to the avatar.
        if(viewHeight > (displayMetrics.heightPixels * maxHeight)){
            window.showAtLocation(view, Gravity.CENTER,0,0);
        }else{
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int lacationHeight = location[1];
            // measure(0,0) is an unspecified measure spec, so both heights are the sizes the views
            // ask for, unconstrained by any parent.
            view.measure(0,0);
            int viewMeasuredHeight = view.getMeasuredHeight();
            window.getContentView().measure(0,0);
            int measuredHeight = window.getContentView().getMeasuredHeight();
            // limitHeight is the lowest top position that still leaves room below for the window
            // plus a 48dp margin. For example, a 2000px screen, 48dp = 144px, a 400px window and a
            // 120px avatar give 2000-(144+400+120) = 1336.
            int limitHeight = (int) ( screenHeight - (ConvertUtils.dp2px(48) + measuredHeight + viewMeasuredHeight));

            // When the avatar's top is at or below limitHeight, the y offset lifts the window by
            // its own height, the avatar height and 5dp, so it sits above the avatar. Otherwise it
            // drops 5dp below. Both placements shift 100dp to the left with Gravity.RIGHT
            // alignment.
            if(lacationHeight >= limitHeight){ // 显示在头像上边
                window.showAsDropDown(view,ConvertUtils.dp2px(-100),-(measuredHeight + view.getHeight() + ConvertUtils.dp2px(5)),Gravity.RIGHT);
            }else{
                window.showAsDropDown(view,ConvertUtils.dp2px(-100),ConvertUtils.dp2px(5),Gravity.RIGHT);

            }
        }
    }

    public void setNickNameClickListener(@Nullable NickNameClickListener nickNameClickListener){
        this.nickNameClickListener = nickNameClickListener;
    }
}
