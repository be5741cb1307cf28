/*
 * Search screen over a chat's file messages. A keyword can arrive three ways: a hardware Enter
 * key, every text change, or an editor Enter action. Each is lowercased and passed to loadPage.
 * loadPage cancels the previous query, reads the file messages on an IO thread, keeps those whose
 * file name contains the keyword, and hands the result to initData on the main thread. Each
 * query's Disposable is kept both in loadPageDisposable and in the inherited compositeDisposable.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CoupleOrGroupFileSearchListActivity extends AbstractCoupleOrGroupFileListActivity {
    @BindView(R.id.et_keyword)
    EditText etKeywork;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    private String TAG = "CoupleOrGroupFileSearchListActivity";

    private Disposable loadPageDisposable;

    @Override
    public int getLayout() {
        return R.layout.activity_coupleorgroup_file_list_for_search;
    }


    @OnClick(value = {com.lanvalor.xhbase.R.id.tv_cancel})
    public void onClicks(View view) {
        if (view.getId() == com.lanvalor.xhbase.R.id.tv_cancel) {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    @Override
    protected void initView() {
        // Enter or D-pad centre on key-down always searches, even for blank text, which loads the
        // full list. Returning true consumes the key so no newline is inserted.
        etKeywork.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                EditText inputEditText = (EditText) v;
                Editable text = inputEditText.getText();
                String keyword = text.toString().toLowerCase();
                loadPage(keyword);
                return true;
            }
            return false;
        });

        etKeywork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search. Text that is blank or whitespace-only resets
                // instead: it hides the clear icon and loads the unfiltered list.
                String keyWord = etKeywork.getText().toString();
                if (StringUtils.isNotBlank(keyWord)) {
                    ivClear.setVisibility(View.VISIBLE);
                    keyWord = keyWord.toLowerCase();
                    loadPage(keyWord);
                } else {
                    resetSearchState();
                }

            }
        });


        etKeywork.setOnEditorActionListener((v, actionId, event) -> {
            // event is null for IME actions that carry no key event, so only a real Enter key-down
            // is handled. A blank keyword shows a toast instead of searching.
            if (event != null
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                String keyWord = etKeywork.getText().toString();
                if (StringUtils.isBlank(keyWord)) {
                    displayToast(getString(R.string.please_printsearchkey));
                    return true;
                }
                keyWord = keyWord.toLowerCase();
                loadPage(keyWord);
                return true;
            }
            return false;
        });

        // Setting empty text triggers afterTextChanged, which goes through resetSearchState.
        ivClear.setOnClickListener(v -> etKeywork.setText(""));
        super.initView();
    }

    /**
     * Passing an empty keyword makes loadPage skip the filter and show all file messages.
     */
    private void resetSearchState() {
        ivClear.setVisibility(View.GONE);
        this.loadPage("");
    }

    private void loadPage(String keyword) {
        // Cancelling the earlier query keeps a slower, stale result from arriving after a newer
        // one and overwriting it in initData.
        if (loadPageDisposable != null) {
            loadPageDisposable.dispose();
        }
        Disposable disposable = Observable.unsafeCreate(new ObservableSource<List<AbstractIMMessage>>() {
            @Override
            public void subscribe(Observer<? super List<AbstractIMMessage>> observer) {
                // target and target2 are inherited from the base activity; the middle argument is
                // passed as an empty string.
                List<AbstractIMMessage> fileMessagesList = CommonMessageService.getInstance().getFileMessagesList
                (target, "", target2);

                // A blank keyword returns the list unchanged. Otherwise callers have already
                // lowercased the keyword, and the file name is lowercased here, so "rep" matches
                // "Report.PDF". Messages without SIMFileContent or with a blank file name are
                // dropped.
                if (StringUtils.isBlank(keyword)) {
                    observer.onNext(fileMessagesList);
                } else {
                    List<AbstractIMMessage> retList = new LinkedList<>();
                    for (AbstractIMMessage imMessage : fileMessagesList) {
                        AbstractIMMessageContent content = imMessage.getContent();
                        if(content instanceof  SIMFileContent){
                            String fileName = ((SIMFileContent) content).getFileName();
                            if(StringUtils.isNotBlank(fileName) && fileName.toLowerCase().contains(keyword)){
                                retList.add(imMessage);
                            }
                        }
                    }

                    observer.onNext(retList);
                }
                observer.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::initData, throwable -> Log.e(TAG, throwable.getMessage(), throwable), () -> LogUtils.v(TAG, "loadPage complete"));
        loadPageDisposable = disposable;
        // Adding the query to the shared composite means it is also disposed whenever that
        // composite is cleared.
        compositeDisposable.add(disposable);
    }

}
