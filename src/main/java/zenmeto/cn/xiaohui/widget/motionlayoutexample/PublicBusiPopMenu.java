/*
 * A vertical list of icon-and-title rows hosted in its own focusable PopupWindow and shown near an
 * anchor view. addMenuItems builds a MenuItemView per non-null entry, inserts 1dp dividers between
 * neighbours and sizes the window to the widest measured row. setDarkTheme should precede
 * addMenuItems, because rows read the theme only when created. Each show method toggles: calling
 * it while the popup is showing dismisses it instead. A row click passes the row and its data to
 * the listener and then dismisses, but only if a listener is set.
 */
package zenmeto.cn.xiaohui.widget.motionlayoutexample;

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

public class PublicBusiPopMenu extends LinearLayout implements View.OnClickListener {

	public static interface MeumItemOnClickListener {
		void onMenuItemClick(MenuItemView menuItem, PopMeumItemData data);
	}

	private MeumItemOnClickListener mListener;
	/**
	 * Read only when rows are built; changing it later does not restyle existing rows.
	 */
	private boolean mIsDarkTheme = false;
	PopupWindow mPopupWindow;
	/**
	 * Running maximum of row widths across every addMenuItems call; if no row is ever added,
	 * setWidth receives -1, the value of ViewGroup.LayoutParams.MATCH_PARENT.
	 */
	private int MAX_ITEM_WIDTH = -1;

	public PublicBusiPopMenu(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initPopupWindowView();
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, not even dismiss.
		if (mListener != null) {
			// The cast holds because only MenuItemViews register this object as their click
			// listener.
			MenuItemView itemView = (MenuItemView) v;
			mListener.onMenuItemClick(itemView, itemView.mData);
			mPopupWindow.dismiss();
		}
	}

	private void initPopupWindowView() {
		// The menu itself is the popup's content view.
		mPopupWindow = new PopupWindow(PublicBusiPopMenu.this,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
	}

	/**
	 * Redirects backgrounds to the popup window, so the LinearLayout itself never gets one through
	 * this call.
	 */
	@Override
	public void setBackground(Drawable background) {
		mPopupWindow.setBackgroundDrawable(background);
	}

	public void setDarkTheme(boolean isTrue) {
		mIsDarkTheme = isTrue;
		// Only dark sets a fully transparent background; false leaves any earlier background in
		// place.
		if (isTrue) {
			mPopupWindow
					.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
		}
	}
	
	
    public static class PopMeumItemData{
    	public int mIconResourceId;
    	public String mMenuTitle;
    	public Object obj;
    	public Drawable mIconDrable;

 	   	//所属代码
 	   	public String mExternCode;
 	   	//所属的id
 	   	public int mExternId;
    }
	public static class MenuItemView extends RelativeLayout{
		private PopMeumItemData mData;
		private TextView mMenuTitle;
		private ImageView mMenuIcon;
		
		public MenuItemView(Context context) {
			super(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DisplayUtil.dp2px(getContext(), 40));
			lp.weight=1;
			setBackgroundDrawable(SelectorUtils.newSelector(getContext(), R.color.white, R.drawable.slidetab_bg_press,-1,-1));
			setLayoutParams(lp);
			mMenuIcon = new ImageView(context);
			int iconWidth = DisplayUtil.dp2px(getContext(), 26);
			RelativeLayout.LayoutParams milp = new RelativeLayout.LayoutParams(iconWidth,iconWidth);
			milp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			milp.addRule(RelativeLayout.CENTER_VERTICAL);
			milp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
			mMenuIcon.setLayoutParams(milp);
			addView(mMenuIcon);
			
			mMenuTitle = new TextView(context);
			RelativeLayout.LayoutParams mtlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mtlp.setMargins(DisplayUtil.dp2px(getContext(), 10), 0, 0, 0);
			mtlp.addRule(RelativeLayout.CENTER_VERTICAL);
			mMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mMenuTitle.setSingleLine(true);
			mMenuTitle.setLayoutParams(mtlp);
			mMenuTitle.setPadding(0, 0, DisplayUtil.dp2px(getContext(), 10), 0);
			addView(mMenuTitle);
		}
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Compares exact class names, so a subclass of the menu as parent does not match.
			if(getParent().getClass().getName().equals(PublicBusiPopMenu.class.getName())){
				int pw = ((PublicBusiPopMenu)getParent()).getWidth();
				// Widens a narrower row to the menu's width; the next layout pass then finds equal
				// widths and stops re-requesting.
				if(pw>getWidth()){
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(pw,DisplayUtil.dp2px(getContext(), 40));
					setLayoutParams(llp);
			        requestLayout();
				}
			}
			super.onLayout(changed, l, t, r, b);
		}
		
		/**
		 * Dark sets white title text only; light resets the pressed-state selector background.
		 */
		public void setDarkTheme(boolean isDarkTheme){
			if(isDarkTheme){
				mMenuTitle.setTextColor(Color.WHITE);
			}else{
				setBackgroundDrawable(SelectorUtils.newSelector(getContext(), R.color.white, R.drawable.slidetab_bg_press,-1,-1));
			}
		}
		
		/**
		 * Icon precedence: drawable first, then a resource id other than 0 and -1, otherwise the
		 * icon is hidden; a null title leaves the text unchanged.
		 */
		public void setData(PopMeumItemData data) {
			mData = data;
			if(data.mIconDrable!=null){
				mMenuIcon.setImageDrawable(data.mIconDrable);
			}else{
				if(data.mIconResourceId!=0&&data.mIconResourceId!=-1){
					mMenuIcon.setImageResource(data.mIconResourceId);
				}else{
					mMenuIcon.setVisibility(GONE);
				}
			}		
			if(data.mMenuTitle!=null){
				mMenuTitle.setText(data.mMenuTitle);			
			} 
		}

	}

	public void addMenuItems(PopMeumItemData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			PopMeumItemData data = datas[i];
			if(data==null){
				continue;
			}
			MenuItemView menuItemView = new MenuItemView(getContext());
			menuItemView.setClickable(true);
			menuItemView.setOnClickListener(this);
			menuItemView.setData(data);
			if(mIsDarkTheme){
				menuItemView.setDarkTheme(mIsDarkTheme);
			}
			//获取item的测量宽度
			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// UNSPECIFIED specs give the row's natural width before it is attached.
			menuItemView.measure(width, height);
			//取item的一个最大的宽度
			MAX_ITEM_WIDTH = (MAX_ITEM_WIDTH > menuItemView.getMeasuredWidth()) ? MAX_ITEM_WIDTH : menuItemView.getMeasuredWidth();
			addView(menuItemView);
			
			// A divider follows only when the next entry is non-null, so [A, null, B] puts A and B
			// side by side with no divider.
			if(i <= (datas.length-2) && datas[i+1]!=null){
				LinearLayout divder = new LinearLayout(getContext());
				divder.setBackgroundColor(Color.rgb(220, 218, 208));
				divder.setOrientation(LinearLayout.HORIZONTAL);
				divder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 1)));
				addView(divder);
			}
		}
		// Only width is fixed; height stays wrap content.
		mPopupWindow.setWidth(MAX_ITEM_WIDTH);
	}
	
	public void addMenuItems(List<PopMeumItemData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			PopMeumItemData data = datas.get(i);
			if(data==null){
				continue;
			}
			MenuItemView menuItemView = new MenuItemView(getContext());
			menuItemView.setClickable(true);
			menuItemView.setOnClickListener(this);
			menuItemView.setData(data);
			// Unlike the array version, the theme is applied to every row, so the light branch
			// resets each row's background selector too.
			menuItemView.setDarkTheme(mIsDarkTheme);
			//获取item的测量宽度
			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			menuItemView.measure(width, height);
			//取item的一个最大的宽度
			MAX_ITEM_WIDTH = (MAX_ITEM_WIDTH > menuItemView.getMeasuredWidth()) ? MAX_ITEM_WIDTH : menuItemView.getMeasuredWidth();
			addView(menuItemView);
			
			if(i <= (datas.size()-2) && datas.get(i+1)!=null){
				LinearLayout divder = new LinearLayout(getContext());
				divder.setBackgroundColor(Color.rgb(220, 218, 208));
				divder.setOrientation(LinearLayout.HORIZONTAL);
				divder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 1)));
				addView(divder);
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

	public void show(View ancher) {
		if (mPopupWindow.isShowing()) {
			dismiss();
		} else {
			int ancherWidth = ancher.getWidth();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			// Spec mode 0 is UNSPECIFIED, giving the menu's natural size.
			measure(widthSpec, heightSpec);
			int thisWidth = getMeasuredWidth();
			// Menu 240 px and anchor 100 px give offset 190, so the menu's right edge lands at the
			// anchor's horizontal centre.
			int offsetX = thisWidth - ancherWidth/2;
			mPopupWindow.showAsDropDown(ancher, -offsetX, 0);
		}
	}

	public void show(View ancher,int rightMargin) {
		if (mPopupWindow.isShowing()) {
			dismiss();
		} else {
			int ancherWidth = ancher.getWidth();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			measure(widthSpec, heightSpec);
			int thisWidth = getMeasuredWidth();
			int offsetX = thisWidth - ancherWidth/2;
			// rightMargin moves the menu further left by that many pixels.
			mPopupWindow.showAsDropDown(ancher, -offsetX-rightMargin, 0);
		}
	}


	
	
	public void showAtCenterTop(View ancher) { 
		if (mPopupWindow.isShowing()) {
			dismiss();
		} else {
			int thisWidth ;
			int thisHeight;
			int ancherWidth = ancher.getWidth();      
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			measure(widthSpec, heightSpec);
			thisWidth = getMeasuredWidth();    
			thisHeight = getMeasuredHeight();
			
			int[] location = new int[2];
			ancher.getLocationOnScreen(location);
			
			// Centres the menu over the anchor with its bottom at the anchor's top: anchor at
			// (300, 800), width 100, menu 240×160 gives x 230, y 640.
			int x = (location[0]+ancherWidth/2)-thisWidth/2;
			int y = location[1]-thisHeight;
			mPopupWindow.showAtLocation(ancher, Gravity.NO_GRAVITY,x,y);
		}
	}
	
	public void setMenuItemOnClickListener(MeumItemOnClickListener listener) {
		mListener = listener;
	}
}
