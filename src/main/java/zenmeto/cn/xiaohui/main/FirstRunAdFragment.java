/*
 * Builds one intro page from its arguments. newInstance packs the last-page flag and the picture
 * resource into a Bundle, onCreateView inflates the layout, binds the views and reads both values
 * back, and onDestroyView releases the binding. Because the page is built from its arguments, a
 * page the system recreates comes back the same.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import zenmeto.cn.xiaohui.R;

/**
 * One page of the first-run intro (FirstRunAdsActivity): its picture, and on the last page the
 * button that ends the intro with RESULT_OK, after which LoadingActivity goes on.
 */
public class FirstRunAdFragment extends Fragment {
    private static final String KEY_IS_LAST = "is_last";
    private static final String KEY_AD_RES = "ad_res";

    /**
     * Both views are filled by ButterKnife.bind and are usable only between onCreateView and
     * onDestroyView.
     */
    Button finishButton;
    ImageView adImageView;
    private Unbinder unbinder;

    public static FirstRunAdFragment newInstance(boolean isLast, int adRes) {
        FirstRunAdFragment fragment = new FirstRunAdFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_LAST, isLast);
        args.putInt(KEY_AD_RES, adRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_run_ad, container, false);
        unbinder = ButterKnife.bind(this, view);
        // requireArguments throws when the page was made without newInstance.
        Bundle args = requireArguments();
        adImageView.setImageResource(args.getInt(KEY_AD_RES));
        // GONE, not INVISIBLE, so on the earlier pages the button takes no space.
        finishButton.setVisibility(args.getBoolean(KEY_IS_LAST) ? View.VISIBLE : View.GONE);
        finishButton.setOnClickListener(v -> {
            Activity activity = requireActivity();
            // RESULT_OK marks a finish through this button; leaving with back gives the default
            // RESULT_CANCELED.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
