/*
 * Shows one company announcement in a dialog that slides from bottom to top. The constructor
 * stores the text, logo address and company name, and onCreate inflates the layout, fills a
 * scrolling text view, loads the logo through Glide with a placeholder, and sets the title. The
 * dialog closes from the acknowledge button, from any touch on the background view, or from a
 * touch outside the window.
 */
package zenmeto.cn.xiaohui.im.announcement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.R;

public class AnnouncementDialog extends Dialog {

    private String content;
    private final String companyLogo;
    private final String companyName;

    private final Context context;

    public AnnouncementDialog(@NonNull Context context,
                              String content, String companyLogo, String companyName) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        // Both flags are set, so a back press and a touch outside the window each close the
        // dialog.
        setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.context = context;
        this.content = content;
        this.companyLogo = companyLogo;
        this.companyName = companyName;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, so the view is not attached here; setContentView
        // then makes it the whole dialog content.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_company_announcement, null);
        this.setContentView(view);

        TextView announcementTextView = view.findViewById(R.id.tv_announcement);
        announcementTextView.setText(content);
        // ScrollingMovementMethod lets a long announcement scroll inside the text view instead of
        // being cut off at its height.
        announcementTextView.setMovementMethod(new ScrollingMovementMethod());

        ImageView logoView = view.findViewById(R.id.iv_logo);

        // The bundled logo drawable is shown while the remote logo loads.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.logo);
        // The load uses the context given to the constructor, so Glide ties the request to that
        // context rather than to the dialog's own context.
        Glide.with(context).load(companyLogo)
                .apply(requestOptions)
                .into(logoView);

        // This id comes from the xhbase library's R class, not this app's R, so the inflated
        // layout must contain a view with that id or tvTitle is null.
        TextView tvTitle = view.findViewById(com.lanvalor.xhbase.R.id.tv_title);
        tvTitle.setText(companyName);

        View iknown = view.findViewById(R.id.btn_iknown);
        iknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View bgView = view.findViewById(R.id.bg);
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any motion event closes the dialog, so the first ACTION_DOWN on the background
                // already dismisses it; returning false leaves the event unconsumed.
                dismiss();
                return false;
            }
        });
        // Swallow touches on the content so they don't reach the dismissing background
        View mainContent = view.findViewById(R.id.main_content);
        mainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
