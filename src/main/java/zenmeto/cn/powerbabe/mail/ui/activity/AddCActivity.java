/*
 * Contact picker opened for a result. It asks MailPresenter for the contacts of the given confId
 * and turns each into a SortModel keyed by the first pinyin letter of its account. It sorts them
 * with PinyinComparator and shows them in a RecyclerView. The side letter bar scrolls to a letter,
 * the search box filters by name or account, and tapping a row returns that account to the caller
 * as the CMail extra with RESULT_OK.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;
import zenmeto.cn.powerbabe.mail.utils.sort.ClearEditText;
import zenmeto.cn.powerbabe.mail.utils.sort.PinyinComparator;
import zenmeto.cn.powerbabe.mail.utils.sort.SideBar;
import zenmeto.cn.powerbabe.mail.utils.sort.SortAdapter;
import zenmeto.cn.powerbabe.mail.utils.sort.SortModel;
import zenmeto.cn.xiaohui.utils.PinyinUtils;

public class AddCActivity  extends BaseMyActivity<MailPresenter> {
    private String confId;
    private SideBar sideBar;
    private TextView dialog;
    private RecyclerView mRecyclerView;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    LinearLayoutManager manager;
    @BindView(R.id.loading)
    LoadingLayout mLoading;
    /**
     * The caller gets the picked account in onActivityResult under this request code.
     */
    public static void startAction (Activity activity, String confId, int code){
        Intent intent = new Intent(activity, AddCActivity.class);
        intent.putExtra("confId", confId);
        activity.startActivityForResult(intent,code);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_addcontacts;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // initViews runs before the request because handleMessage, which handles the reply, uses
        // mRecyclerView, manager and mClearEditText, all set up there.
        confId = getIntent().getStringExtra("confId");
        initViews();
        mPresenter.findcontactById(Message.obtain(this), confId);
    }

    /**
     * 初始化联系人视图
     */
    private void initViews() {
        //按拼音排序的比较器
        pinyinComparator  = new PinyinComparator();
        sideBar= (SideBar) findViewById(R.id.sideBar);
        dialog= (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
            if (position != -1){
                manager.scrollToPositionWithOffset(position,0);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mClearEditText = (ClearEditText) findViewById(R.id.search);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("联系人");
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }
    @SuppressLint("InvalidR2Usage")
    @OnClick({R.id.llBack})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.llBack) {
            finish();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Only what == 0 carries the contact list; other codes are ignored. obj is cast to
        // List<Contacts> without a check.
        if (message.what==0){
            List<Contacts> dataBeans= (List<Contacts>) message.obj;
            filledData(dataBeans);
        }
    }
    /**
     * Rebuilds the sorted list and a new adapter from the reply, then wires the item click and the
     * search box listener.
     */
    private void filledData(List<Contacts> data) {
        //该方法的作用是为通讯录的每个用户实例化
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.account = data.get(i).account;
            sortModel.confId = data.get(i).confId;
            sortModel.id = data.get(i).id;
            sortModel.name = data.get(i).name;



            //进行汉子转拼音处理
            String pinyin  = PinyinUtils.getPingYin(data.get(i).account);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            //正则表达式判断首字母是否为英文字母
            if (sortString.matches("[A-Z]")){
                sortModel.letters = sortString.toUpperCase();
            }else {
                sortModel.letters = "#";
            }
            mSortList.add(sortModel);
        }
        SourceDateList = mSortList;
        // The sort is done in place, so SourceDateList itself is ordered; filterData later shows
        // it directly as the unfiltered list.
        Collections.sort(SourceDateList, pinyinComparator);

        mRecyclerView.setLayoutManager(manager);
        adapter = new SortAdapter(getApplicationContext(),SourceDateList);
        mRecyclerView.setAdapter(adapter);
        // The tapped account goes back to the caller as the CMail extra with RESULT_OK, then the
        // picker closes.
        adapter.setOnItemClickListener((account, position) -> {
            Intent intent = new Intent(this, WriteMailActivity.class);
            intent.putExtra("CMail",account);
            setResult(RESULT_OK,intent);
            finish();
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters again with the whole current text, not only the change.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * With empty text the full list is shown again. Otherwise rows are kept whose lower-cased name
     * or account contains the lower-cased text: "li" keeps both the name "Li Lei" and the account
     * "oliver". A null or empty name or account counts as "" and matches no non-empty text.
     */
    private void filterData(String filterStr){
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;
        }else {
            filterDateList.clear();
            String s = filterStr.toLowerCase();
            for (SortModel sortModel : SourceDateList){
                String name = TextUtils.isEmpty(sortModel.name) ? "" : sortModel.name.toLowerCase();
                String account = TextUtils.isEmpty(sortModel.account) ? "" : sortModel.account.toLowerCase();

                if (name.contains(s) || account.contains(s)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // In the empty-text case this sorts SourceDateList itself again, and the adapter then
        // receives that same list.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
    }

    @Override
    public void showLoading() {
        mLoading.showLoading();
    }

    @Override
    public void hideLoading() {
        mLoading.showContent();
    }
}
