/*
 * Shows a checkable contact list in a RecyclerView, with an optional delayed name search and a
 * select-all checkbox, and reports the checked count to the host activity. Callers set options
 * through the chained setters before the view is created. onCreateView then binds views, reads the
 * search-mode argument, sets up the list and listeners, and loads data. The adapter shows either
 * the master list or the filtered search list, and pre-selection lists mark users checked, some of
 * them also locked. The boolean flag mutes the select-all listener whenever the code sets that
 * checkbox itself.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CommonOriginAllContactFragment extends Fragment {

    private static final String TAG = "CommonOriginAllContactFragment";
    /**
     * Argument key read by initIntentData; only newInstanceWithSearchMode stores it, as true.
     */
    private static final String SEARCH_MODE = "SEARCH_MODE";

    @BindView(zenmeto.cn.xiaohui.R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(zenmeto.cn.xiaohui.R.id.et_search)
    EditText etSearch;
    @BindView(zenmeto.cn.xiaohui.R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;
    @BindView(zenmeto.cn.xiaohui.R.id.rv_departmentList)
    RecyclerView rvDepartmentList;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(zenmeto.cn.xiaohui.R.id.select_all_ll)
    LinearLayout selectAllLl;

    @BindView(zenmeto.cn.xiaohui.R.id.select_roommember_tv)
    TextView selectRoomTv;


    /***默认选中列表,只设置成选中，不处于禁用状态*/
    private List<String> mDefaultCheckUserList;
    /***不可选种且选中的列表*/
    private List<String> mUnCheckableUserList;
    /**
     * Master list shown when no search is active. setContactUserList replaces it by reference, and
     * handleData clears and refills that same object.
     */
    private List<BranchUser> mContactUserList = new ArrayList<>();
    /**
     * Points at a static list owned by the host activity; initData copies from it only when the
     * master list is empty.
     */
    private List<BranchUser> mParentContactUserList = new ArrayList<>();
    /**
     * Results of the latest search. Clearing it on a blank keyword makes allSelect fall back to
     * the master list.
     */
    private List<BranchUser> searchContactList = new ArrayList<>();
    /***是否是搜索模式, 搜索模式,展示搜索框,或者不展示搜索框-筛选数据*/
    private boolean isSearchMode = false;
    /**
     * Read once in initView, so fromGroupControl must be called before the view is created.
     */
    private boolean isFromeGroupControl;
    private Activity mActivity;
    /**
     * Handler and pending runnable used to delay searches. search cancels the previous runnable,
     * and resetToCommonList cancels it so a late search cannot replace the restored list.
     */
    private Handler searchHandler = null;
    private Runnable searchRunnable = null;
    private CommonOriginAllContactAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Gate for the select-all listener. It is false until initListener finishes, and it is set
     * false around each programmatic setChecked so that updating the box does not check or uncheck
     * every user.
     */
    private boolean flag;

    /**
     * The empty Bundle matters because initIntentData calls getBoolean on the arguments, and a
     * fragment built without arguments would have none.
     */
    public static CommonOriginAllContactFragment newInstance() {
        Bundle args = new Bundle();
        CommonOriginAllContactFragment fragment = new CommonOriginAllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CommonOriginAllContactFragment newInstanceWithSearchMode() {
        Bundle args = new Bundle();
        CommonOriginAllContactFragment fragment = new CommonOriginAllContactFragment();
        args.putBoolean(SEARCH_MODE, true);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before any init step touches them, and the arguments are read before
        // initView so the search bar visibility follows search mode.
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_allcontact, container, false);
        ButterKnife.bind(this, view);
        initIntentData(getArguments());
        initView();
        initListener();
        initData();
        return view;
    }

    private void initIntentData(Bundle bundle) {
        isSearchMode = bundle.getBoolean(SEARCH_MODE, false);
    }

    private void initView() {
        mActivity = getActivity();
        mLayoutManager = new LinearLayoutManager(getContext());
        rvDepartmentList.setLayoutManager(mLayoutManager);

        mAdapter = new CommonOriginAllContactAdapter();
        rvDepartmentList.setAdapter(mAdapter);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, mLayoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));

        // Group-control mode swaps the select-all row for a different text view.
        if (isFromeGroupControl) {
            selectAllLl.setVisibility(View.GONE);
            selectRoomTv.setVisibility(View.VISIBLE);
        }

        if (isSearchMode) {
            rlSearch.setVisibility(View.VISIBLE);
        } else {
            rlSearch.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Changes made while flag is false come from handleCheckBoxState or resetToCommonList and
        // are ignored here.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.v(TAG, "cb按钮选中处理:"+flag);
            if (!flag) {
                return;
            }
            allSelect(isChecked);
        });
        letterIndexView.bindRecyclerView(rvDepartmentList);
        // The adapter reports each single toggle. The num value is unused; the checkbox state is
        // recomputed and the host gets the new count.
        mAdapter.setCaculateTotalListener((num, isAdd) -> {
            handleCheckBoxState(isAdd);
            onCalculateChangeCallBack();
        });
        flag = true;

        //初始化搜索选择视图
        if (isSearchMode) {
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank text means empty or whitespace only. In that case the search list is
                    // cleared before the reset, so select-all then targets the master list.
                    String keyWord = etSearch.getText().toString();
                    LogUtils.v(TAG, "输出搜索KeyWord:" + keyWord);
                    if (StringUtils.isBlank(keyWord)) {
                        ivClear.setVisibility(View.GONE);
                        searchContactList.clear();
                        resetToCommonList();
                        LogUtils.v(TAG, "keyWord为空---清空搜索列表数据:" + searchContactList.size());
                    } else {
                        ivClear.setVisibility(View.VISIBLE);
                        search(keyWord);
                    }
                }
            });

            ivClear.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    // Setting empty text fires afterTextChanged, whose blank branch restores the
                    // full list.
                    etSearch.setText("");
                    ivClear.setVisibility(View.GONE);
                    LogUtils.v(TAG, "手动点击clear清空输入框数据");
                }
            });
        }
    }

    private void initData() {
        List<BranchUser> allBranchUser = new ArrayList<>();
        // The host activity's type decides which static list supplies the users.
        if (getActivity() instanceof CommonSelectContactPeopleActivity) {
            mParentContactUserList = CommonSelectContactPeopleActivity.allBranUserList;

        } else if (getActivity() instanceof SelectOriginContactPeopleActivity) {
            mParentContactUserList = SelectOriginContactPeopleActivity.allBranUserList;
        }
        // Supplied users win. If setContactUserList gave 5 users, those 5 are shown and the host
        // list is ignored.
        if (CommonUtils.isListEmpty(mContactUserList)) {
            if (CommonUtils.isListNotEmpty(mParentContactUserList))
                allBranchUser.addAll(mParentContactUserList);
        } else {
            allBranchUser.addAll(mContactUserList);
        }
        // On an empty list the method returns early, skipping pre-selection and the count
        // callback.
        if (CommonUtils.isListEmpty(allBranchUser)) {
            tvEmpty.setVisibility(View.VISIBLE);
            rvDepartmentList.setVisibility(View.GONE);
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
            rvDepartmentList.setVisibility(View.VISIBLE);
        }
        // Users whose IM name matches an entry, either bare or with the fixed suffix, are locked
        // and checked. The break stops at the first match. The user objects are the same ones held
        // by the source list, so those objects change too.
        if (!CommonUtils.isListEmpty(mUnCheckableUserList)) {
            for (BranchUser branchUser : allBranchUser) {
                for (String s : mUnCheckableUserList) {
                    if (branchUser.getImUserName().equals(s) || (branchUser.getImUserName() + "@chat.example").equals(s)) {
                        branchUser.setNotAbleCheck(true);
                        branchUser.setChecked(true);
                        break;
                    }
                }
            }
        }
        // Default entries only check users, who stay toggleable. A user in both lists ends up
        // checked and locked.
        if (!CommonUtils.isListEmpty(mDefaultCheckUserList)) {
            for (BranchUser branchUser : allBranchUser) {
                for (String s : mDefaultCheckUserList) {
                    if ((branchUser.getImUserName() + "@chat.example").equals(s) || branchUser.getImUserName().equals(s)) {
                        branchUser.setChecked(true);
                        break;
                    }
                }
            }
        }
        handleData(allBranchUser);
        onCalculateChangeCallBack();
    }

    private void handleData(List<BranchUser> dataList) {
        // Refilling in place keeps mContactUserList the object the adapter and search read from.
        mContactUserList.clear();
        mContactUserList.addAll(dataList);
        mAdapter.setList(mContactUserList);
        rvDepartmentList.scrollToPosition(0);
        mAdapter.notifyDataSetChanged();
    }

    private void resetToCommonList() {
        // Without this, a search still waiting its delay would run after the reset and replace the
        // full list.
        if (searchHandler != null && searchRunnable != null) {
            LogUtils.v(TAG, "清空数据之后, 需要移除runnable,不然会设置搜索数据");
            searchHandler.removeCallbacks(searchRunnable);
        }
        mAdapter.setList(mContactUserList);
        rvDepartmentList.scrollToPosition(0);
        mAdapter.notifyDataSetChanged();
        LogUtils.v(TAG, "输出默认列表数据大小:" + mContactUserList.size() + "---Adapter更新后的数据大小:" + mAdapter.data.size());
        // Recomputes the select-all box: 10 users with 10 checked sets it, and 9 checked clears
        // it. The flag is lowered so this does not trigger allSelect.
        int size = getSelectedList(true).size();
        boolean isAllCheck = (size == mContactUserList.size());
        flag = false;
        cbAllSelect.setChecked(isAllCheck);
        LogUtils.v(TAG, "输出选中的数据列表大小:" + size + "---是否全选:" + isAllCheck);
        flag = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows on each resume so the check marks match the current user objects.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On a check, the box turns on only when every master-list user is checked, for example 4 of
     * 4, even during a search. Any uncheck clears it.
     */
    private void handleCheckBoxState(boolean isAdd) {
        flag = false;
        if (isAdd) {
            if (getCheckNum() == mContactUserList.size()) {
                cbAllSelect.setChecked(true);
            }
        } else {
            cbAllSelect.setChecked(false);
        }
        flag = true;
    }

    /**
     * Counts checked users in the master list, including locked ones.
     */
    private int getCheckNum() {
        int sum = 0;
        if (CommonUtils.isListEmpty(mContactUserList)) {
            return sum;
        } else {
            for (BranchUser branchUser : mContactUserList) {
                if (branchUser.isChecked()) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * Search results are the target only when there are results and the field has non-blank text;
     * otherwise the whole master list is the target.
     */
    private void allSelect(boolean isAllSelect) {
        if (searchContactList.size() > 0 && StringUtils.isNotBlank(etSearch.getText().toString())) {
            LogUtils.v(TAG, "全选搜索数据:" + etSearch.getText().toString() + "---size:" + searchContactList.size());
            allSelect(isAllSelect, searchContactList);
        } else {
            LogUtils.v(TAG, "全选原列表数据:" + mContactUserList.size());
            allSelect(isAllSelect, mContactUserList);
        }
        mAdapter.notifyDataSetChanged();
        onCalculateChangeCallBack();
    }

    /**
     * Locked users are skipped, so they stay checked whatever isAllSelect is.
     */
    private void allSelect(boolean isAllSelect, List<BranchUser> contactUserList) {
        if (contactUserList ==null || contactUserList.size() == 0){
            return;
        }
        for (BranchUser branchUser : contactUserList) {
            if (branchUser.isNotAbleCheck()) {
                continue;
            }
            branchUser.setChecked(isAllSelect);
        }
    }

    /**
     * Sends the host the number of checked master-list users, with the first argument always
     * false.
     */
    private void onCalculateChangeCallBack() {
        if (mActivity != null && mActivity instanceof CalculateSelectContactListener) {
            ((CalculateSelectContactListener) mActivity).onCalculateChange(false, getSelectedList(true).size());
        }
    }

    /**
     * The caller's list becomes the master list and is later cleared and refilled by handleData.
     */
    public CommonOriginAllContactFragment setContactUserList(List<BranchUser> contactUserList) {
        this.mContactUserList = contactUserList;
        return this;
    }

    /**
     * Returns the live master list, not a copy.
     */
    public List<BranchUser> getContactUserList() {
        return this.mContactUserList;
    }

    /**
     * Returns the users whose checked state equals isSelected, so true gives the selected users.
     * The result is always a new list.
     */
    public List<BranchUser> getSelectedList(boolean isSelected) {
        List<BranchUser> unSelectedList = new ArrayList<>();
        if (CommonUtils.isListEmpty(mContactUserList)) {
            return unSelectedList;
        } else {
            //按选中状态过滤数据
            for (int i = 0; i < mContactUserList.size(); i++) {
                BranchUser branchUser = mContactUserList.get(i);
                if (branchUser.isChecked() == isSelected) {
                    unSelectedList.add(branchUser);
                }
            }
        }
        return unSelectedList;
    }

    /**
     * Keeps only the unchecked users, removing the checked ones from the master list and the
     * adapter.
     */
    public void updateDataByDeletedControl(){
        handleData(getSelectedList(false));
    }

    public CommonOriginAllContactFragment setDefaultCheckUserList(List<String> mDefaultCheckUserList) {
        this.mDefaultCheckUserList = mDefaultCheckUserList;
        return this;
    }

    /**
     * Entries match an IM name either bare or with the fixed suffix; matching users are shown
     * checked and cannot be toggled.
     */
    public CommonOriginAllContactFragment setUnCheckableUserList(List<String> unCheckedImNameList) {
        this.mUnCheckableUserList = unCheckedImNameList;
        return this;
    }

    public CommonOriginAllContactFragment fromGroupControl(boolean isFromeGroupControl) {
        this.isFromeGroupControl = isFromeGroupControl;
        return this;
    }

    private void search(String keyWord) {
        if (StringUtils.isBlank(keyWord)) {
            ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.search_contact_keyword_notnull);
            return;
        }
        // The keyword is lower-cased once and compared with lower-cased names, so matching ignores
        // case.
        String keyWorkLc = keyWord.toLowerCase();
        if (searchHandler == null)
            searchHandler = new Handler();
        // Each keystroke cancels the pending run, so typing "ab" quickly searches only "ab", 300
        // ms after the last key.
        searchHandler.removeCallbacks(searchRunnable);

        searchRunnable = () -> {
            List<BranchUser> bus = new ArrayList<>();
            // Filters the master list rather than the previous results, so a shorter keyword can
            // widen the matches again.
            for (BranchUser bu : mContactUserList) {
                if (bu.getName().toLowerCase().contains(keyWorkLc)) {
                    // Later matches with a userId already collected are dropped. Users with a null
                    // id are never treated as duplicates.
                    boolean isAlreadyHaveSameUser = false;
                    for (BranchUser branchUser : bus) {
                        String userId = bu.getUserId();
                        String branchUserId = branchUser.getUserId();
                        if (userId != null && branchUserId != null) {
                            if (Objects.equals(userId, branchUserId)) {
                                isAlreadyHaveSameUser = true;
                                break;
                            }
                        }
                    }
                    if (!isAlreadyHaveSameUser)
                        bus.add(bu);
                }
            }
            // The search list is updated in place because allSelect reads this same object.
            searchContactList.clear();
            searchContactList.addAll(bus);

            mAdapter.setList(searchContactList);
            rvDepartmentList.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
        };
        searchHandler.postDelayed(searchRunnable, 300);
    }
}
