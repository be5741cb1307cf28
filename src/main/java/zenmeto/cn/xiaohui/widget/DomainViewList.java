/*
 * Variant of the domain logo view that also shows the domain name in tvCompanyName and can mark a
 * search keyword in it. setDominInfo chooses between a Glide load of the logo url, with an
 * animated loading thumbnail, and the default icon, used for an empty or null url or a failed
 * load. Both paths reset the error markers and write the name. setKeyWord passes the name view,
 * the keyword and a color from the current skin to KeywordUtil. showDomainError switches to the
 * error state, with the icon hidden and the name shown in tvDomainName in the error color.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ColorUtil;
import zenmeto.cn.xiaohui.cof.util.KeywordUtil;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 描述：完成一个imageview的显示
 **/

public class DomainViewList extends FrameLayout {

    private ViewGroup rlDomain;
    private ImageView ivRecommendIcon;
    private TextView tvDomainName;
    private ImageView ivDomianError;
    private ImageView ivDomainErrorBg;
    private String searchKeyWord;

    /**
     * Only the two- and three-argument constructors inflate the layout and find the child views,
     * tvCompanyName included.
     */
    public DomainViewList(@NonNull Context context) {
        super(context);

    }

    private TextView tvCompanyName;

    public DomainViewList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomainViewList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root places the layout's children directly under this frame.
        View v = LayoutInflater.from(context).inflate(R.layout.view_login_domin_revision, this);
        rlDomain = v.findViewById(R.id.rl_domain);
        ivRecommendIcon = v.findViewById(R.id.iv_recommend_icon);
        tvDomainName = v.findViewById(R.id.tv_domain_name);
        ivDomainErrorBg = v.findViewById(R.id.iv_domain_error_bg);
        ivDomianError = v.findViewById(R.id.iv_domain_error);
        tvCompanyName = v.findViewById(R.id.tvCompanyName);

    }

    public void setDominInfo(final String domainName, String url) {
        if (!TextUtils.isEmpty(url)) {
            showNormal(domainName, url);
        } else {
            showDomainNoIcon(domainName);
        }

    }

    private void showNormal(final String domainName, String url) {
        ivRecommendIcon.setVisibility(VISIBLE);
        tvDomainName.setVisibility(GONE);
        ivDomianError.setVisibility(GONE);

        ivDomainErrorBg.setVisibility(GONE);
        rlDomain.setBackgroundColor(0);
        // The name is shown beside the logo from the start, so it stays visible while the image
        // loads and after a failure, when showDomainNoIcon writes it again.
        tvCompanyName.setVisibility(VISIBLE);
        tvCompanyName.setText(domainName);
        // These options are applied only to the loading thumbnail request.
        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);

        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(getContext())
                .load(R.drawable.loading_gif)
                .apply(requestOptions);
        Glide.with(getContext())
                .load(url)
                .thumbnail(thumbnailRequest)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error drawable over the default icon.
                        showDomainNoIcon(domainName);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // false lets Glide set the loaded drawable on ivRecommendIcon.
                        return false;
                    }
                }).into(ivRecommendIcon);
    }

    private void showDomainNoIcon(String domainName) {
        ivRecommendIcon.setVisibility(VISIBLE);
        tvDomainName.setVisibility(GONE);
        ivDomianError.setVisibility(GONE);
        ivDomainErrorBg.setVisibility(GONE);
        rlDomain.setBackgroundColor(0);
        ivRecommendIcon.setImageResource(R.drawable.icon_domain_default);
        tvCompanyName.setVisibility(VISIBLE);
        tvCompanyName.setText(domainName);
    }

    private void showDomainError(String domainName) {
        // INVISIBLE keeps the icon's space, and tvCompanyName is left as it was.
        ivRecommendIcon.setVisibility(INVISIBLE);
        tvDomainName.setVisibility(VISIBLE);
        ivDomianError.setVisibility(VISIBLE);
        ivDomainErrorBg.setVisibility(VISIBLE);
        rlDomain.setBackgroundResource(R.drawable.bg_login_domin_error);
        tvDomainName.setTextColor(ColorUtil.getInstance().getColor(R.color.login_domain_error));
        tvDomainName.setText(domainName);
    }

    /**
     * Called after setDominInfo, this acts on the name just written; a later setDominInfo replaces
     * that text and does not reapply the keyword.
     */
    public void setKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
        // The color string from the skin's title bar setting is parsed by CommonUtils.parseColor
        // before use.
        KeywordUtil.setContentLink(tvCompanyName, searchKeyWord, CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }
}
