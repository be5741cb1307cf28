package zenmeto.cn.xiaohui.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the password reset: its first step (company, mobile and SMS code), then its second (the
 * new password), with back from the second returning to the first.
 */
public class ResetPasswordActivity extends AppCompatActivity implements ResetInfoFragment.OnFragmentNextListener,
        ResetNewPwdFragment.OnFragmentBackactionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ResetInfoFragment.newInstance()).commit();
        }
    }

    @Override
    public void onFragmentNext(String mobile, String code) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ResetNewPwdFragment.newInstance(mobile, code))
                .addToBackStack(null).commit();
    }

    @Override
    public void onFragmentBack() {
        getSupportFragmentManager().popBackStack();
    }
}
