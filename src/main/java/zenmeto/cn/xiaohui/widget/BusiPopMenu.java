/*
 * A vertical menu of icon-and-title rows that is its own content inside a focusable,
 * outside-touchable PopupWindow. addMenuItems builds one row per non-null item, inserts 1dp
 * dividers between neighboring non-null items, and sizes the popup to the widest row measured so
 * far. The show methods toggle: calling one while the popup is showing dismisses it instead.
 * During layout each row stretches to the menu's width, and a row click reports the row and its
 * data to the listener before closing the popup.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.utils.SelectorUtils;

public class BusiPopMenu extends LinearLayout implements View.OnClickListener {

    PopupWindow mPopupWindow;
    private MeumItemOnClickListener mListener;
    private boolean mIsDarkTheme = false;
    /**
     * Holds the widest row width across all addMenuItems calls and starts at -1. With no rows,
     * setWidth receives -1, which is the value of MATCH_PARENT.
     */
    private int MAX_ITEM_WIDTH = -1;

    public BusiPopMenu(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initPopupWindowView();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            MenuItemView itemView = (MenuItemView) v;
            mListener.onMenuItemClick(itemView, itemView.mData);
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindowView() {
        // The final true makes the popup focusable, so it takes key input and closes on a touch
        // outside.
        mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

    }

    /**
     * Overrides View.setBackground so the drawable goes on the popup window instead of on this
     * layout.
     */
    public void setBackground(Drawable drawable) {
        mPopupWindow.setBackgroundDrawable(drawable);
    }

    /**
     * Must be called before addMenuItems, because rows read the flag when they are built. Dark
     * mode gives the popup a fully transparent background.
     */
    public void setDarkTheme(boolean blackTheme) {
        mIsDarkTheme = blackTheme;
        if (mIsDarkTheme) {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(
                    0, 255, 255, 255)));
        }
    }

    public void addMenuItems(PopMeumItemData[] datas) {
        // Dark theme is applied only when true, so light rows keep the white selector their
        // constructor set.
        for (int i = 0; i < datas.length; i++) {
            PopMeumItemData data = datas[i];
            if (data != null) {
                MenuItemView menuItemView = new MenuItemView(getContext());
                menuItemView.setClickable(true);
                menuItemView.setOnClickListener(this);
                menuItemView.setData(data);
                boolean isDarkTheme = mIsDarkTheme;
                if (isDarkTheme) {
                    menuItemView.setDarkTheme(isDarkTheme);
                }
                // Measuring with UNSPECIFIED in both directions gives each row's natural width,
                // from which the widest is tracked.
                int w = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
                menuItemView.measure(w, h);
                MAX_ITEM_WIDTH = MAX_ITEM_WIDTH > menuItemView
                        .getMeasuredWidth() ? MAX_ITEM_WIDTH : menuItemView
                        .getMeasuredWidth();
                addView(menuItemView);
                // A divider is added only when the next item exists and is non-null. For [A, null,
                // B], no divider is drawn after A, and none is drawn between A and B.
                if (i <= datas.length - 2 && datas[i + 1] != null) {
                    LinearLayout line = new LinearLayout(getContext());
                    line.setBackgroundColor(Color.rgb(220, 218, 208));
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil
                            .dp2px(getContext(), 1)));
                    addView(line);
                }
            }
        }
        // Width is set once after all rows, so the popup matches the widest row, including rows
        // from earlier calls.
        mPopupWindow.setWidth(MAX_ITEM_WIDTH);
    }

    public void addMenuItems(List<PopMeumItemData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            PopMeumItemData data = datas.get(i);
            if (data != null) {
                MenuItemView menuItemView = new MenuItemView(getContext());
                menuItemView.setClickable(true);
                menuItemView.setOnClickListener(this);
                menuItemView.setData(data);
                // Unlike the array overload, setDarkTheme is always called here, and in light mode
                // it resets the selector background.
                menuItemView.setDarkTheme(mIsDarkTheme);
                int w = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
                menuItemView.measure(w, h);
                MAX_ITEM_WIDTH = MAX_ITEM_WIDTH > menuItemView
                        .getMeasuredWidth() ? MAX_ITEM_WIDTH : menuItemView
                        .getMeasuredWidth();
                addView(menuItemView);
                if (i <= datas.size() - 2 && datas.get(i + 1) != null) {
                    LinearLayout line = new LinearLayout(getContext());
                    line.setBackgroundColor(Color.rgb(220, 218, 208));
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil
                            .dp2px(getContext(), 1)));
                    addView(line);
                }
            }
        }
        mPopupWindow.setWidth(MAX_ITEM_WIDTH);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Shifting left by thisWidth - anchorWidth/2 puts the menu's right edge at the anchor's
     * horizontal center. With a 300px menu and a 100px anchor, xOffset is 250, so the popup spans
     * from 250 left of the anchor's edge to 50 right of it.
     */
    public void show(View ancher) {
        if (mPopupWindow.isShowing()) {
            dismiss();
        } else {
            int ancherWidth = ancher.getWidth();
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            measure(w, h);
            int thisWidth = getMeasuredWidth();
            final int xOffset = thisWidth - ancherWidth / 2;
            mPopupWindow.showAsDropDown(ancher, -xOffset, 0);
        }
    }

    /**
     * Same placement as show(View), moved a further offset pixels to the left; a negative offset
     * moves it right.
     */
    public void show(View ancher, int offset) {
        if (mPopupWindow.isShowing()) {
            dismiss();
        } else {
            int ancherWidth = ancher.getWidth();
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            measure(w, h);
            int thisWidth = getMeasuredWidth();
            final int xOffset = thisWidth - ancherWidth / 2;
            mPopupWindow.showAsDropDown(ancher, -xOffset - offset, 0);
        }
    }

    /**
     * Centers the menu horizontally above the anchor, in screen coordinates. An anchor at
     * (200,800) that is 100 wide, with a 300x160 menu, gives x = 200+50-150 = 100 and y = 800-160
     * = 640.
     */
    public void showAtCenterTop(View ancher) {
        if (mPopupWindow.isShowing()) {
            dismiss();
        } else {
            int ancherWidth = ancher.getWidth();
            int w = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            measure(w, h);
            int thisWidth = getMeasuredWidth();
            int thisHeight = getMeasuredHeight();

            int[] location = new int[2];
            ancher.getLocationOnScreen(location);
            final int x = location[0] + ancherWidth / 2 - thisWidth / 2;
            final int y = location[1] - thisHeight;
            mPopupWindow.showAtLocation(ancher, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void setMenuItemOnClickListener(MeumItemOnClickListener listener) {
        mListener = listener;
    }

    /**
     * A drawable icon takes priority over a resource id, and ids 0 and -1 both mean no icon; obj
     * travels to the listener untouched.
     */
    public static class PopMeumItemData {
        public String mMenuTitle;
        public int mExternId;
        public String mExternCode;
        public Drawable mIconDrable;
        public int mIconResourceId;
        public Object obj;
    }

    public static interface MeumItemOnClickListener {
        void onMenuItemClick(MenuItemView itemView, PopMeumItemData data);
    }

    public static class MenuItemView extends RelativeLayout {

        private ImageView mMenuIcon;
        private TextView mMenuTitle;
        private PopMeumItemData mData;

        public MenuItemView(Context context) {
            super(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dp2px(getContext(), 40));
            lp.weight = 1;
            setBackgroundDrawable(SelectorUtils.newSelector(getContext(),
                    R.color.white, R.drawable.slidetab_bg_press, -1, -1));
            this.setLayoutParams(lp);
            mMenuIcon = new ImageView(context);
            int width = DisplayUtil.dp2px(getContext(), 26);
            RelativeLayout.LayoutParams miLp = new RelativeLayout.LayoutParams(
                    width, width);
            miLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            miLp.addRule(RelativeLayout.CENTER_VERTICAL);
            miLp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
            mMenuIcon.setLayoutParams(miLp);
            addView(mMenuIcon);

            mMenuTitle = new TextView(context);

            RelativeLayout.LayoutParams mtLp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mtLp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
            mtLp.addRule(RelativeLayout.CENTER_VERTICAL);
            mMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mMenuTitle.setSingleLine(true);
            mMenuTitle.setLayoutParams(mtLp);
            mMenuTitle.setPadding(0, 0, DisplayUtil.dp2px(getContext(), 10), 0);
            addView(mMenuTitle);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The exact class-name check means a subclass of BusiPopMenu as parent does not
            // trigger stretching. When the menu is wider than this row, the row takes the menu's
            // width and requests another layout, so all rows fill the widest one.
            if (getParent().getClass().getName()
                    .equals(BusiPopMenu.class.getName())) {
                int width = ((BusiPopMenu) this.getParent()).getWidth();
                if (width > getWidth()) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                            DisplayUtil.dp2px(getContext(), 40));
                    this.setLayoutParams(lp);
                    requestLayout();
                }
            }
            super.onLayout(changed, l, t, r, b);
        }

        /**
         * Dark mode only turns the title white and keeps the current background, while light mode
         * restores the white pressed-state selector.
         */
        public void setDarkTheme(boolean isDarkTheme) {
            if (isDarkTheme) {
                mMenuTitle.setTextColor(Color.WHITE);
            } else {
                setBackgroundDrawable(SelectorUtils.newSelector(getContext(),
                        R.color.white, R.drawable.slidetab_bg_press, -1, -1));
            }
        }

        /**
         * The icon view is hidden when the item has neither a drawable nor a usable resource id; a
         * null title leaves the text empty.
         */
        public void setData(PopMeumItemData data) {
            mData = data;
            if (data.mIconDrable != null) {
                mMenuIcon.setImageDrawable(data.mIconDrable);
            } else if (data.mIconResourceId != 0
                    && data.mIconResourceId != -1) {
                mMenuIcon.setImageResource(data.mIconResourceId);
            } else {
                mMenuIcon.setVisibility(View.GONE);
            }
            if (data.mMenuTitle != null) {
                mMenuTitle.setText(data.mMenuTitle);
            }
        }
    }
}
