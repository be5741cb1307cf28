/*
 * Connects the shared views of a company search screen to a caller-supplied ILetterOrSearch
 * callback. The constructor attaches one click handler to the back, clear and toggle views,
 * watches the keyword field and installs a three-column grid RecommendListAdapter. Pressing enter
 * searches with the trimmed keyword. Clearing the field restores the recommended title and reloads
 * either recommendations or the full list, depending on the Boolean tag on tvToNext. Results come
 * back through showSearchResult, which fills the grid and the count line. After release, later
 * results are ignored.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;

/**
 * Title: SearchDomainsCommonHelp
 * Description:  搜索
 *
 */
public class SearchDomainsCommonHelp {
    private Activity activity;
    private EditText etKeyword;
    private ImageView ivClear;
    private RecyclerView recyclerView;
    private TextView tvSearchResultTip;
    private TextView tvToNext;
    private TextView tvSearchOrRecommendDomain;
    private View emptyView;
    /**
     * Handed to the list adapter so each row can choose its route.
     */
    private DomainAction domainAction;
    /**
     * Set after construction through setLetterOrSearch. The text watcher calls it without a null
     * check, so it must be set before the keyword can become empty.
     */
    private ILetterOrSearch iLetterOrSearch;
    /**
     * Number of grid columns.
     */
    private static final int CLOUMNS = 3;
    RecommendListAdapter recommendListAdapter;
    /**
     * One listener serves the back, clear and toggle views and acts on the clicked view's id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.ivClear) {
                etKeyword.setText("");
                ivClear.setVisibility(View.GONE);
            } else if (id == me.jessyan.art.R.id.llBack) {
                // Going back closes the screen with RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else if (id == R.id.tvToNext) {
                // tvToNext's tag must hold a Boolean before the first tap. true calls
                // showSortView(true), false calls showSearchView(true).
                boolean isShowSearch = (boolean) tvToNext.getTag();
                if (isShowSearch) {
                    iLetterOrSearch.showSortView(true);
                } else {
                    iLetterOrSearch.showSearchView(true);
                }
            }
        }
    };

    /**
     * Without an emptyView, setSearchNumResult only updates the count tip.
     */
    public SearchDomainsCommonHelp(Activity activity, View llBack, EditText etKeyword, ImageView ivClear, RecyclerView recyclerView, TextView tvSearchResultTip,
                                   TextView tvToNext, TextView tvSearchOrRecommendDomain, DomainAction domainAction) {
        this.activity = activity;
        this.etKeyword = etKeyword;
        this.ivClear = ivClear;
        this.recyclerView = recyclerView;
        this.tvSearchResultTip = tvSearchResultTip;
        this.tvToNext = tvToNext;
        this.tvSearchOrRecommendDomain = tvSearchOrRecommendDomain;
        this.domainAction = domainAction;
        llBack.setOnClickListener(noDoubleClickListener);
        ivClear.setOnClickListener(noDoubleClickListener);
        tvToNext.setOnClickListener(noDoubleClickListener);
        setKeywordInputListener();
        // Creates recommendListAdapter, which showSearchResult later fills.
        setListAdapter();
    }

    /**
     * Same setup as the other constructor, plus an emptyView that setSearchNumResult shows when
     * there are no results.
     */
    public SearchDomainsCommonHelp(Activity activity, View llBack, EditText etKeyword, ImageView ivClear, RecyclerView recyclerView, TextView tvSearchResultTip,
                                   TextView tvToNext, TextView tvSearchOrRecommendDomain, DomainAction domainAction,View emptyView) {
        this.activity = activity;
        this.etKeyword = etKeyword;
        this.ivClear = ivClear;
        this.recyclerView = recyclerView;
        this.tvSearchResultTip = tvSearchResultTip;
        this.tvToNext = tvToNext;
        this.tvSearchOrRecommendDomain = tvSearchOrRecommendDomain;
        this.domainAction = domainAction;
        this.emptyView = emptyView;
        llBack.setOnClickListener(noDoubleClickListener);
        ivClear.setOnClickListener(noDoubleClickListener);
        tvToNext.setOnClickListener(noDoubleClickListener);
        setKeywordInputListener();
        setListAdapter();
    }

    public void setLetterOrSearch(ILetterOrSearch iLetterOrSearch) {
        this.iLetterOrSearch = iLetterOrSearch;
    }

    private void setListAdapter() {
        // Grid with CLOUMNS (3) items per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, CLOUMNS);
        recyclerView.setLayoutManager(linearLayoutManager);
        recommendListAdapter = new RecommendListAdapter(activity, domainAction);
        recyclerView.setAdapter(recommendListAdapter);
    }

    private void setKeywordInputListener() {
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear icon; no search runs until enter is pressed.
                if (s != null && s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                    //还原
                    tvSearchOrRecommendDomain.setText(zenmeto.cn.xiaohui.R.string.login_recommend);
                    // Reads the same tag as the toggle: true reloads recommendations, false
                    // reloads all domains.
                    boolean isShowSearch = (boolean) tvToNext.getTag();
                    if(isShowSearch){
                        iLetterOrSearch.loadRecommend();
                    }else {
                        iLetterOrSearch.loadAllDomains();
                    }

                }
            }
        });

        etKeyword.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down of enter or D-pad center is handled, so one press acts once instead of
            // on both down and up.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                // The key is consumed even when no callback is set.
                if (iLetterOrSearch == null)
                    return true;
                EditText editText = (EditText) v;
                Editable editable = editText.getText();
                // Trimmed, so "  abc " searches for "abc", and input of only spaces gets the
                // empty-keyword toast.
                String keyword = editable.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.getInstance().showToast("搜索域名关键字不能为空");
                } else {
                    iLetterOrSearch.searchDomains(keyword);
                }
                return true;
            }
            // Other keys pass on to normal handling.
            return false;
        });
    }

    @SuppressLint("DefaultLocale")
    public void setSearchNumResult(int size) {
        if (emptyView != null) {
            // An empty result shows the emptyView; any result hides it.
            emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        }
        // With no keyword, the tip shows only the total. For example, size 5 gives 共有: 5 家, with
        // the 5 in the skin's title bar color.
        if (TextUtils.isEmpty(etKeyword.getText())) {
            tvSearchResultTip.setText(HtmlCompat.fromHtml(String.format("共有: <font color='"+ SkinService.getSkinEntity().getTitleBarColor()+"'>%d</font> 家",size),HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            // 关键字作为参数传入并转义，避免其中的 % 或 HTML 字符破坏格式
            tvSearchResultTip.setText(HtmlCompat.fromHtml(String.format("有关“%s”的企业共有: <font color='"+ SkinService.getSkinEntity().getTitleBarColor()+"'>%d</font> 家",
                    TextUtils.htmlEncode(etKeyword.getText().toString()), size)
            ,HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    public void showSearchResult(List<ChatServerInfo> results) {
        if (iLetterOrSearch == null)
            return;
        // The adapter does not notify on set, so the refresh is done here.
        recommendListAdapter.setChatServerInfos(results);
        recommendListAdapter.notifyDataSetChanged();
        // results must be non-null; its size drives both the count tip and the empty view.
        setSearchNumResult(results.size());
        tvSearchOrRecommendDomain.setText("搜索结果");
    }

    public void release(){
        // After this, showSearchResult returns without doing anything.
        this.iLetterOrSearch = null;
        this.activity = null;
    }

    /**
     * Implemented by the host screen. The tvToNext toggle calls showSearchView and showSortView.
     * Clearing the keyword calls loadRecommend or loadAllDomains, and pressing enter calls
     * searchDomains.
     */
    public interface ILetterOrSearch {
        void showSearchView(boolean clickIcon);

        void showSortView(boolean clickIcon);

        void loadRecommend();

        void loadAllDomains();

        void searchDomains(String keyword);
    }

}
