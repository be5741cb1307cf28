// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: asks
// Android for runtime permissions through a fragment without a view, added to the activity, and
// emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Emits true at once when the activity already holds every permission; otherwise a fragment
 * without a view, found or added by tag, launches one system request, and its subject emits
 * whether every answer was a grant. Calls made while that request waits share the same subject.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.mActivity = activity;
    }

    /** Emits true once all the permissions are granted (at once when they already are), else false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                return Observable.just(true);
            }
            return fragment().request(permissions);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private RequestFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Asks the system and hands the answer on. */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Boolean> mResult;
        private final ActivityResultLauncher<String[]> mLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        Observable<Boolean> request(String[] permissions) {
            if (mResult == null) {
                mResult = PublishSubject.create();
                mLauncher.launch(permissions);
            }
            return mResult;
        }

        private void onResult(Map<String, Boolean> results) {
            boolean granted = !results.isEmpty();
            for (Boolean one : results.values()) {
                granted &= one;
            }
            PublishSubject<Boolean> result = mResult;
            mResult = null;
            if (result != null) {
                result.onNext(granted);
                result.onComplete();
            }
        }
    }
}
