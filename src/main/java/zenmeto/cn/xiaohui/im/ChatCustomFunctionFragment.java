/*
 * Builds one page of a paged grid of chat function items, with an optional row of page indicator
 * dots. newInstance packs the item list and the 1-based page numbers into the fragment arguments.
 * onCreateView unpacks them, and initView works out which slice of the list belongs to this page,
 * then lays up to eight items into one or two table rows of four and appends the dots. Each item's
 * icon and label come from one of several bean types, and a tap on an icon is forwarded to the
 * listener set through setCustomViewItemListener. The start index of the slice is kept in a static
 * field, so every instance shares it and it is rewritten each time a page is built.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 绘制一页自定义功能项及其指示点
 */
public class ChatCustomFunctionFragment extends Fragment {
    private static final String TAG = "ChatCustomFunctionFragment";
    /**
     * Index in the full list of this page's first item. handleOnePageChildCount sets it just
     * before initView reads it, and because it is static it is shared by all instances of this
     * fragment.
     */
    private static int firstIndex;

    private static final String ARG_PARAM1 = "datas";
    private static final String ARG_PARAM2 = "pageNum";
    private static final String ARG_PARAM3 = "totalPageNum";
    private static final String ARG_PARAM4 = "isShowSpot";
    private Context context;
    /**
     * Item list for every page, not just this one, so all indexes into it are absolute.
     */
    private List<ChatkitViewBean> chatKitViewBeanList;
    /**
     * 1-based page number: page 1 covers list indexes 0 to 7, page 2 covers 8 to 15.
     */
    private int pageNum;
    private int totalPageNum;
    private boolean isShowSpot = true;
    /**
     * Item count of the whole list; together with pageNum it decides how many items this page
     * shows.
     */
    private int size;
    private int keyBoardHeight = 0;
    /**
     * Height given to the item table; it is also subtracted from the keyboard height to centre the
     * table vertically.
     */
    private int tabLayoutHeight = ConvertUtils.dp2px(200);
    /**
     * Null until setCustomViewItemListener is called; icon taps are ignored while it is null.
     */
    private CustomViewItemListener itemClickListener;

    public ChatCustomFunctionFragment() {
    }

    /**
     * The list is cast to Serializable to go into the Bundle, so it must be a Serializable list
     * implementation or this cast throws.
     */
    public static ChatCustomFunctionFragment newInstance(List<ChatkitViewBean> list, int pageNum, int totalPageNum, boolean isShowSpot) {
        ChatCustomFunctionFragment fragment = new ChatCustomFunctionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, (Serializable) list);
        args.putInt(ARG_PARAM2, pageNum);
        args.putInt(ARG_PARAM3, totalPageNum);
        args.putBoolean(ARG_PARAM4, isShowSpot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments the fields keep their defaults and the list stays null.
        if (getArguments() != null) {
            context = getContext();
            chatKitViewBeanList = (List<ChatkitViewBean>) getArguments().getSerializable(ARG_PARAM1);
            //判断当前页ID
            pageNum = getArguments().getInt(ARG_PARAM2);
            totalPageNum = getArguments().getInt(ARG_PARAM3);
            isShowSpot = getArguments().getBoolean(ARG_PARAM4);
            //全部数据的数量
            size = chatKitViewBeanList.size();
        }

        LinearLayout view = initView(inflater);
        return view;
    }

    @NonNull
    private LinearLayout initView(LayoutInflater inflater) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_custom_view, null, false);
        //xml文件构造自定义View.
        keyBoardHeight = AbstractChatActivity.getDefaultKeyboardHeight();
        // Space the keyboard area leaves beyond the table; a quarter of it goes above and a
        // quarter below. Example: keyboard 800px and table 600px give 200, offSet 100, and 50px
        // padding top and bottom.
        int viewAreaHeight = keyBoardHeight - tabLayoutHeight;
        int offSet = viewAreaHeight / 2;
        view.setPadding(0, offSet / 2, 0, offSet / 2);
        TableLayout tableLayout = new TableLayout(getContext());

        //线性布局设置,布局属性宽为WRAP_CONTENT
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, tabLayoutHeight);
        TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is applied only to the second row, to space it from the first.
        params1.topMargin = ConvertUtils.dp2px(10);

        /*根据条件匹配布局方式*/
        tableLayout.setPadding(0, 0, 0, 0);
        // Also sets firstIndex, so it has to run before the loops below read it.
        int onePageChildCount = handleOnePageChildCount(size, pageNum);
        // Fewer than four items go into one left-aligned row. Four to eight are split into two
        // centred rows, with the first four in the top row. With exactly four items the second row
        // is still added, empty.
        if (onePageChildCount < 4) {
            params.gravity = Gravity.LEFT;
            TableRow tableRow = new TableRow(getContext());
            for (int k = firstIndex; k < firstIndex + onePageChildCount; k++) {
                ChatkitViewBean bean = chatKitViewBeanList.get(k);
                View itemView = setItemViewData(inflater, bean);
                tableRow.addView(itemView);
            }
            tableLayout.addView(tableRow);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            TableRow tableRow = new TableRow(getContext());
            TableRow tableRow1 = new TableRow(getContext());
            tableRow1.setLayoutParams(params1);
            for (int i = firstIndex; i < firstIndex + onePageChildCount; i++) {
                ChatkitViewBean bean = chatKitViewBeanList.get(i);
                View itemView = setItemViewData(inflater, bean);
                // The item's offset within the page, not within the list, decides the row: offsets
                // 0 to 3 go to the top row and 4 to 7 to the bottom row.
                if (i - firstIndex < 4) {
                    tableRow.addView(itemView);
                } else {
                    tableRow1.addView(itemView);

                }
            }
            tableLayout.addView(tableRow);
            tableLayout.addView(tableRow1);

        }
        //最后生成指示点
        tableLayout.setLayoutParams(params);
        view.addView(tableLayout);
        if (isShowSpot) {
            LinearLayout indicators = getIndicatorView();
            view.addView(indicators);
        }
        return view;
    }

    @NonNull
    private View setItemViewData(LayoutInflater inflater, ChatkitViewBean bean) {
        View itemView = inflater.inflate(R.layout.cloud_desklive_msg_view_item, null, false);
        ImageView ivIcon = itemView.findViewById(R.id.desktop_live);
        TextView tvName = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvName);
        // Spacing unit: screen width minus four 60dp items, divided by ten. Edge columns get two
        // units on their outer side and one inside, middle columns get one on each side, so four
        // items use all ten units. Example: a 1080px screen at 3x density gives (1080 - 720) / 10
        // = 36px.
        int itemViewW = ((ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(60) * 4) / 10);
        /*每个item的间隔*/
        int position = chatKitViewBeanList.indexOf(bean) % 4;
        switch (position) {
            case 0:
                itemView.setPadding(itemViewW * 2, 0, itemViewW, 0);
                break;
            case 3:
                itemView.setPadding(itemViewW, 0, itemViewW * 2, 0);
                break;
            default:
                itemView.setPadding(itemViewW, 0, itemViewW, 0);

        }
        // Each supported bean type supplies its label and icon in its own way; a bean of any other
        // type keeps the layout's default text and image.
        if (bean instanceof FixedChatkitViewBean) {
            FixedChatkitViewBean chatKitViewBean = (FixedChatkitViewBean) bean;
            tvName.setText(chatKitViewBean.getNameStrId());
            IconUriListener uriListener = chatKitViewBean.getUriListener();
            if (uriListener != null) {
                // The skin image at the listener's path is used when that path names an existing
                // file; otherwise the bean's built-in drawable is loaded.
                File imageFile = new File(uriListener.getPath());
                if (imageFile.exists() || imageFile.isFile()) {
                    Glide.with(context).load(uriListener.getPath()).into(ivIcon);
                } else {
                    Glide.with(context).load(chatKitViewBean.getIconDrawable()).into(ivIcon);

                }
            } else {
                Glide.with(context).load(chatKitViewBean.getIconDrawable()).into(ivIcon);
            }
        } else if (bean instanceof SimpleChatletViewBean) {
            SimpleChatletViewBean chatLetViewBean = (SimpleChatletViewBean) bean;
            tvName.setText(chatLetViewBean.getChatkitDisplayName());
            String iconUrl = chatLetViewBean.getIconUrl();
            Log.d(TAG, "simple chatlet icon displaying:" + iconUrl);
            // The listener only logs. Returning false lets Glide carry on and apply the loaded
            // image, or its failure handling, to the view.
            Glide.with(context).load(iconUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d(TAG, iconUrl + " load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, iconUrl + " load success");
                    return false;
                }
            }).into(ivIcon);
        } else if (bean instanceof ComplexChatletViewBean) {
            ComplexChatletViewBean chatletViewBean = (ComplexChatletViewBean) bean;
            tvName.setText(chatletViewBean.getChatkitDisplayName());
            String iconUrl = chatletViewBean.getIconUrl();
            Log.d(TAG, "complex chatlet icon displaying:" + iconUrl);
            Glide.with(context).load(iconUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d(TAG, iconUrl + " load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, iconUrl + " load success");
                    return false;
                }
            }).into(ivIcon);
        } else if (bean instanceof EmbedChatkitViewBean) {
            EmbedChatkitViewBean embedChatkitViewBean = (EmbedChatkitViewBean) bean;
            tvName.setText(embedChatkitViewBean.getName());
            Glide.with(context).load(embedChatkitViewBean.getIcon()).into(ivIcon);
        } else if (bean instanceof OpenUserDefineChatletBean) {
            OpenUserDefineChatletBean userDefineChatletBean = (OpenUserDefineChatletBean) bean;
            tvName.setText(userDefineChatletBean.getNameStr());
            Glide.with(context).load(userDefineChatletBean.getIconDrawable()).into(ivIcon);
        }
        // Only the icon is clickable, not the whole item. The listener field is read at click
        // time, so a listener set after the view is built still receives taps.
        ivIcon.setOnClickListener((v) -> {
            if (itemClickListener != null) {
                itemClickListener.customViewItemClick(bean);
            }
        });
        return itemView;
    }

    /**
     * Returns how many items this page shows and sets firstIndex to (pageNum - 1) * 8. A full page
     * of eight is used when size reaches 8 * pageNum, otherwise the remainder. Example: with size
     * 11, page 1 gives 11 / 8 = 1, so 8 items from index 0; page 2 gives 11 / 16 = 0, so 11 - 8 =
     * 3 items from index 8.
     */
    private int handleOnePageChildCount(int size, int pageNum) {
        int onePageChildCount = 8;
        firstIndex = (pageNum - 1) * 8;
        if (size / (8 * pageNum) >= 1) {
            onePageChildCount = 8;
        } else {
            onePageChildCount = size - (pageNum - 1) * 8;
        }
        return onePageChildCount;
    }

    public void setCustomViewItemListener(CustomViewItemListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the bean behind a tapped icon.
     */
    public interface CustomViewItemListener {
        void customViewItemClick(ChatkitViewBean bean);
    }

    /**
     * Builds one dot per page, totalPageNum in all. The dot at index pageNum - 1 is selected,
     * since pages count from 1.
     */
    @NonNull
    private LinearLayout getIndicatorView() {
        /*指示点视图布局*/
        LinearLayout indicators = new LinearLayout(context);
        //设置内部原始横向排列
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        //设置宽度为MATCH_PARENT
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(200));
        indicators.setGravity(Gravity.CENTER_HORIZONTAL);
        indicators.setLayoutParams(indicatorParams);
        for (int i = 0; i < totalPageNum; i++) {
            ImageView imageView = new ImageView(context);
            //设置背景为选中状态的selector
            StateListDrawable stateListDrawableNick = new StateListDrawable();
            //创建Shape
            GradientDrawable checked = (GradientDrawable) getResources().getDrawable(R.drawable.bg_black_point, null);
            //设置颜色
            checked.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
            //把这个shape设置到selector中，state_selected表示被选中时使用这个
            stateListDrawableNick.addState(new int[]{android.R.attr.state_selected}, checked);
            // Unselected dots use the gray drawable, while the selected state uses the black point
            // tinted with the skin's title bar colour.
            stateListDrawableNick.addState(new int[]{-android.R.attr.state_selected}, getResources().getDrawable(R.drawable.bg_gray_point, null));
            imageView.setBackground(stateListDrawableNick);
            imageView.setPadding(ConvertUtils.dp2px(3), 0, 0, ConvertUtils.dp2px(3));
            if (i == pageNum - 1) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            indicators.addView(imageView);
        }
        return indicators;
    }

}
