/*
 * Settings list row built as a LinearLayout that inflates its own content. A layout given by XML
 * attribute, or listitem_setting by default, supplies an icon, title, subtitle, numeric badge,
 * small badge, message hint, arrow and root container. The constructor reads the title, icon and
 * layout attributes, then looks up each child view, and each setter afterwards changes one part.
 * The numeric badge and small badge are kept from showing together, the numeric one taking
 * precedence.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.opensource.svgaplayer.SVGAImageView;

import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader;

public class SettingItemView extends LinearLayout {

    private final Context context;
    private final ImageView imageView;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private String title;
    private int src;
    private TextView badgeView;
    private TextView msgView;
    private TextView smallBadgeView;
    private ConstraintLayout clRootView;
    private ImageView ivArrowIcon;
    private int loops = 0;

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, zenmeto.cn.xiaohui.R.styleable.SettingItemView);
        // -1 marks that no layout attribute was given, which selects the default layout below.
        int layoutId = -1;
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            // styleable indices: 3 = title, 2 = icon, 1 = layout
            if (attr == 3) {
                title = typedArray.getString(attr);
            } else if (attr == 2) {
                src = typedArray.getResourceId(attr, 0);
            } else if (attr == 1) {
                layoutId = typedArray.getResourceId(attr, -1);
            }
        }
        typedArray.recycle();

        if (layoutId == -1) {
            layoutId = zenmeto.cn.xiaohui.R.layout.listitem_setting;
        }

        // Inflating into this makes the layout's views children of the row; a custom layout must
        // contain the icon and title views, since both are used right away.
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        imageView = view.findViewById(zenmeto.cn.xiaohui.R.id.setting_item_icon);
        tvTitle = view.findViewById(zenmeto.cn.xiaohui.R.id.setting_item_text);
        tvTitle.setText(title);
        tvSubTitle = view.findViewById(zenmeto.cn.xiaohui.R.id.tv_sub_title);
        badgeView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.setting_item_badge);
        smallBadgeView = view.findViewById(zenmeto.cn.xiaohui.R.id.setting_item_small_badge);
        msgView = view.findViewById(zenmeto.cn.xiaohui.R.id.setting_item_msg_hint);
        clRootView = view.findViewById(zenmeto.cn.xiaohui.R.id.cl_root_view);
        ivArrowIcon = view.findViewById(zenmeto.cn.xiaohui.R.id.iv_icon);
        // An icon id of 0 means no icon attribute was given, so the default list icon is shown.
        if (src != 0)
            imageView.setImageResource(src);
        else
            imageView.setImageDrawable(Cxt.getDrawable(zenmeto.cn.xiaohui.R.drawable.icon_tabulation_default));
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setImageLoops(int loops) {
        this.loops = loops;
    }

    /**
     * An SVGA URL shown in an SVGAImageView is fetched by Glide as a PictureDrawable with no disk
     * cache and stretched to fill; any other URL, or an SVGA URL in a plain ImageView, uses an
     * ordinary Glide load. Both show the default list icon while loading and on error.
     */
    public void setImage(String url) {

        if (SvgaLoader.isSvga(url) && imageView instanceof SVGAImageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).as(PictureDrawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(zenmeto.cn.xiaohui.R.drawable.icon_tabulation_default)
                    .error(zenmeto.cn.xiaohui.R.drawable.icon_tabulation_default)
                    .load(url)
                    .listener(new SvgSoftwareLayerSetter())
                    .into(imageView);
        } else {
            RequestOptions options = RequestOptions
                    .placeholderOf(zenmeto.cn.xiaohui.R.drawable.icon_tabulation_default)
                    .error(zenmeto.cn.xiaohui.R.drawable.icon_tabulation_default);

            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public void setImageVisible(boolean visible) {
        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContainerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = clRootView.getLayoutParams();
        // The height is in pixels, as layout params are.
        layoutParams.height = height;
        clRootView.setLayoutParams(layoutParams);
    }

    public void setSubTitleVisible(boolean visible) {
        tvSubTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
    }

    /**
     * A positive count shows the numeric badge with that number and hides the small badge; zero or
     * a negative count hides the numeric badge but does not bring the small badge back.
     */
    public void setBadge(int badge) {
        if (badge > 0) {
            badgeView.setVisibility(VISIBLE);
            if (smallBadgeView != null) smallBadgeView.setVisibility(GONE);
            badgeView.setText(String.valueOf(badge));
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void setBadgeVisibility(int visibility) {
        // Showing the numeric badge hides the small badge; hiding it leaves the small badge as it
        // was.
        if (visibility == View.VISIBLE && smallBadgeView != null)
            smallBadgeView.setVisibility(View.GONE);
        if (badgeView != null) badgeView.setVisibility(visibility);
    }

    public void setSmallBadgeVisibility(int visibility) {
        if (smallBadgeView == null) return;
        // While the numeric badge is visible the small badge is forced to GONE, so a request for
        // VISIBLE is ignored.
        if (badgeView.getVisibility() == View.VISIBLE) smallBadgeView.setVisibility(View.GONE);
        else this.smallBadgeView.setVisibility(visibility);
    }

    public void setMessage(String message) {
        // Null or empty text hides the hint instead of showing an empty line.
        if (TextUtils.isEmpty(message)) {
            msgView.setVisibility(GONE);
        } else {
            msgView.setVisibility(VISIBLE);
            msgView.setText(message);
        }
    }

    public void setArrowVisible(boolean visible) {
        if (visible) {
            ivArrowIcon.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
            // shift.
            ivArrowIcon.setVisibility(INVISIBLE);
        }
    }

    public void setArrowSrc(int resId) {
        ivArrowIcon.setImageResource(resId);
    }

    public void setBackgroundColorString(String color) {
        // The string is parsed by CommonUtils.parseColor and fills the root container, not the row
        // itself.
        int iColor = CommonUtils.parseColor(color);
        clRootView.setBackground(new ColorDrawable(iColor));
    }

    public void setBackgroundColorInt(@ColorInt int color) {
        clRootView.setBackground(new ColorDrawable(color));
    }
}
