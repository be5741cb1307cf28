/*
 * Second step of the password reset: receives the phone number and verification code as arguments.
 * When finish is pressed with a non-blank new password, it asks UserApiService to reset the
 * password and reports success or failure as a toast. The back button asks the host activity,
 * which must implement OnFragmentBackactionListener, to go back. Create it through newInstance so
 * onCreate can read mobile and code; view bindings live from onCreateView to onDestroyView.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ResetNewPwdFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "mobile";
    private static final String ARG_PARAM2 = "code";

    private String mobile;
    private String code;

    private OnFragmentBackactionListener mListener;

    private Unbinder unbinder;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.et_newPwd)
    EditText etNewPwd;
    @BindView(R.id.iv_showPwd)
    ImageView ivShowPwd;
    @BindView(R.id.rl_newPwd)
    RelativeLayout rlNewPwd;
    @BindView(R.id.btn_finish)
    Button btnFinish;

    @OnClick({R.id.btn_finish, zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                String newPwd = etNewPwd.getText().toString();
                // Only blankness is checked; the request uses the mobile and code stored in
                // onCreate, which stay null if the fragment was built without arguments.
                if (StringUtils.isBlank(newPwd)) {
                    displayToastMsg(getStr(R.string.reset_newpwd));
                    return;
                }
                // Both outcomes only show a toast; nothing here navigates after success.
                UserApiService.getInstance().resetPassword(mobile, code, newPwd, () -> {
                    displayToastMsg(getStr(R.string.resetpwd_success));
                }, (int errorCode, String msg) -> {
                    // The server message is inserted into the failure text through getStr's format
                    // arguments.
                    displayToastMsg(getStr(R.string.resetpwd_fail, msg));
                });
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                // mListener is set from attach to detach, which covers the time the view can be
                // clicked.
                mListener.onFragmentBack();
                break;
        }
    }


    public static ResetNewPwdFragment newInstance(String mobile, String code) {
        ResetNewPwdFragment fragment = new ResetNewPwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mobile);
        args.putString(ARG_PARAM2, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile = getArguments().getString(ARG_PARAM1);
            code = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_new_pwd, container, false);
        // The unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnFinish.setBackgroundColor(primaryColor);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentBackactionListener) {
            mListener = (OnFragmentBackactionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentBackactionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentBackactionListener {
        void onFragmentBack();
    }

    /**
     * Posts the toast to the main looper, so callers on any thread can use it.
     */
    protected void displayToastMsg(final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShort(msg));
    }


    /**
     * Returns an empty string instead of a resource once the activity is gone, finishing or
     * destroyed.
     */
    public String getStr(int res, Object... args) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            return getActivity().getString(res, args);
        }
        return "";
    }

}
