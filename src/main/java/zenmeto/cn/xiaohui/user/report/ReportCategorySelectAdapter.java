/*
 * Shows a list of report categories in which a top-level row either reports its choice right away
 * or expands to show its sub-category rows just beneath it. One list holds both kinds of bean, and
 * each bean's own view type picks the row layout and holder. Expansion edits that shared list in
 * place and sends range notices rather than a full refresh. Taps go to a listener set from outside
 * as a type plus a reason text; updateCategory has to be called before any rows appear.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.report.callback.ReportAdapterItemClickListener;

/**
 * 这里主要是分类(一级分类和二级分类不一样)
 */
public class ReportCategorySelectAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Holds top-level and sub-category beans mixed together in display order; sub-category beans
     * are present only while their parent is expanded.
     */
    private ArrayList<AbstractReportCategoryBean> categories = new ArrayList<>();
    /**
     * Holds the category that was toggled last, so that opening a different category can first
     * collapse this one.
     */
    private ReportCategoryBean lastCategory;

    private ReportAdapterItemClickListener clickListener;

    @Override
    public int getItemViewType(int position) {
        // An empty list, a position past the end or a null bean all fall back to the default view
        // type.
        if (!CommonUtils.isListNotEmpty(categories)) {
            return super.getItemViewType(position);
        }
        if (position < categories.size()) {
            AbstractReportCategoryBean categoryBean = categories.get(position);
            if (categoryBean != null) {
                return categoryBean.getItemViewType();
            }
        }
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 290: top-level category row
        if (viewType == 290) {
            // Type 290 inflates a category row; every other view type gets a sub-category row.
            View itemViewT = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_category, viewGroup, false);
            viewHolder = new CategoryViewHolder(itemViewT);
        } else {
            View itemViewT = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_sub_category, viewGroup, false);
            viewHolder = new SubCategoryViewHolder(itemViewT);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        if (holder instanceof CategoryViewHolder) {
            // This cast relies on the bean's view type having matched the holder type, so a
            // category holder always sits on a ReportCategoryBean.
            final ReportCategoryBean reportCategoryBean = (ReportCategoryBean) categories.get(position);
            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.setData(reportCategoryBean);
            categoryViewHolder.tvReportCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if (reportCategoryBean != null) {
                        // An expandable category only toggles its children; a plain category
                        // reports its own type and title straight away.
                        if (reportCategoryBean.isCanExtend()) {
                            categoryViewHolder.handleExtendCategory(reportCategoryBean);
                        } else {
                            if (clickListener != null) {
                                clickListener.onReportItemClick(reportCategoryBean.getType(), reportCategoryBean.getSelectionTitle());
                            }
                        }
                    }
                }
            });
        } else {
            final ReportCategoryBean.ReportSubCategoryBean reportSubCategoryBean = (ReportCategoryBean.ReportSubCategoryBean) categories.get(position);
            SubCategoryViewHolder subCategoryViewHolder = (SubCategoryViewHolder) holder;
            subCategoryViewHolder.setData(reportSubCategoryBean);
            subCategoryViewHolder.tvReportSubCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if (clickListener != null) {
                        // The reason combines both titles, so a parent "Spam" with a child "Ads"
                        // is reported as "Spam-Ads".
                        String report_findReason = reportSubCategoryBean.getParentTitle() + "-" + reportSubCategoryBean.getSelectionTitle();
                        clickListener.onReportItemClick(reportSubCategoryBean.getType(), report_findReason);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void updateCategory(ArrayList<AbstractReportCategoryBean> reportCategoryList) {
        // If the check fails, for example on an empty list, the current rows and expansion state
        // are kept unchanged.
        if (CommonUtils.isListNotEmpty(reportCategoryList)) {
            categories.clear();
            categories.addAll(reportCategoryList);
            notifyDataSetChanged();
        }
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvReportCategory)
        TextView tvReportCategory;
        @BindView(R.id.ivReportArrow)
        ImageView ivReportArrow;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(ReportCategoryBean categoryBean) {
            if (categoryBean != null) {
                if (categoryBean.isCanExtend()) {
                    // Only expandable categories get an arrow: it points up while expanded and
                    // down while collapsed.
                    ivReportArrow.setImageResource(categoryBean.isExpend() ? R.drawable.arrow_up : R.drawable.arrow_down);
                }
            }
            tvReportCategory.setText(categoryBean.getSelectionTitle());
        }

        private void resetAllExpend() {
            // Nothing is done unless the last toggled category is still expanded; after it
            // collapses itself, its flag is already false.
            if (lastCategory != null && lastCategory.isExpend()) {
                categories.removeAll(lastCategory.getSubSelectionBeans());
                // The removed range begins just after the category's stored index and is as long
                // as its child list, e.g. index 2 with 3 children removes positions 3 to 5.
                notifyItemRangeRemoved(lastCategory.getIndex() + 1, lastCategory.getSubSelectionBeans().size());
                lastCategory.setExpend(false);
            }
        }

        private void handleExtendCategory(ReportCategoryBean categoryBean) {
            // Opening a category collapses the previous one first, so the clicked category is back
            // at its stored index before its children are inserted after it.
            if (!categoryBean.isExpend()) {
                resetAllExpend();
                // The children go in right after the category, e.g. at index 4 with 2 children
                // they take positions 5 and 6, and the matching range is reported.
                categories.addAll(categoryBean.getIndex() + 1, categoryBean.getSubSelectionBeans());
                notifyItemRangeInserted(categoryBean.getIndex() + 1, categoryBean.getSubSelectionBeans().size());
            } else {
                // removeAll removes the children by equality, not by position, and the notice then
                // reports the range right after the category.
                categories.removeAll(categoryBean.getSubSelectionBeans());
                notifyItemRangeRemoved(categoryBean.getIndex() + 1, categoryBean.getSubSelectionBeans().size());
            }
            // The flag is flipped only after the list edit, because both branches above depend on
            // its old value.
            categoryBean.setExpend(!categoryBean.isExpend());
            lastCategory = categoryBean;
            ivReportArrow.setImageResource(categoryBean.isExpend() ? R.drawable.arrow_up : R.drawable.arrow_down);
        }
    }


    class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvReportSubCategory)
        TextView tvReportSubCategory;

        public SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(ReportCategoryBean.ReportSubCategoryBean subCategoryBean) {
            tvReportSubCategory.setText(subCategoryBean.getSelectionTitle());
        }
    }

    /**
     * Must be set for taps to be reported; while it is null, plain category and sub-category taps
     * do nothing.
     */
    public void setReportAdapterItemClickLintener(ReportAdapterItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
