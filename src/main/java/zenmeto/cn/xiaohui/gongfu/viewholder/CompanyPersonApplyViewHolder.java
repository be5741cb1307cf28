/*
 * Caches the views of one RecyclerView row: the constructor looks up an image, name and phone
 * labels, reject and agree buttons, a state label and a LinearLayout by id, once per holder.
 * Getters hand these views to the code that binds data to the row, and setters replace them.
 */
package zenmeto.cn.xiaohui.gongfu.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class CompanyPersonApplyViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are package-private, so code in this package can reach the views without the
     * getters.
     */
    ImageView headTv;
    TextView name;
    TextView phone;
    TextView reject;
    TextView agree;
    TextView stateTv;
    LinearLayout applyLl;

    /**
     * RecyclerView reuses holders across rows, so each lookup runs once rather than on every bind;
     * a missing id leaves that field null, and an id on a view of another type makes the cast
     * throw ClassCastException.
     */
    public CompanyPersonApplyViewHolder(@NonNull View itemView) {
        super(itemView);
        headTv = (ImageView) itemView.findViewById(R.id.headTv);
        name = (TextView) itemView.findViewById(R.id.name);
        phone = (TextView) itemView.findViewById(R.id.phone);
        reject = (TextView) itemView.findViewById(R.id.reject);
        agree = (TextView) itemView.findViewById(R.id.agree);
        stateTv = (TextView) itemView.findViewById(R.id.state_tv);
        applyLl = (LinearLayout) itemView.findViewById(R.id.apply_ll);
    }

    public ImageView getHeadTv() {
        return headTv;
    }

    /**
     * The setters only swap the stored reference: the replaced view stays in the row layout, and
     * the new one is not added to it.
     */
    public void setHeadTv(ImageView headTv) {
        this.headTv = headTv;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getPhone() {
        return phone;
    }

    public void setPhone(TextView phone) {
        this.phone = phone;
    }

    public TextView getReject() {
        return reject;
    }

    public void setReject(TextView reject) {
        this.reject = reject;
    }

    public TextView getAgree() {
        return agree;
    }

    public void setAgree(TextView agree) {
        this.agree = agree;
    }

    public TextView getStateTv() {
        return stateTv;
    }

    public void setStateTv(TextView stateTv) {
        this.stateTv = stateTv;
    }

    public LinearLayout getApplyLl() {
        return applyLl;
    }

    public void setApplyLl(LinearLayout applyLl) {
        this.applyLl = applyLl;
    }

    @Override
    public String toString() {
        // Concatenates each view's own toString, so the output identifies the view objects, not
        // the text they display.
        return "CompanyPersonApplyViewHolder{" +
                "headTv=" + headTv +
                ", name=" + name +
                ", phone=" + phone +
                ", reject=" + reject +
                ", agree=" + agree +
                ", stateTv=" + stateTv +
                ", applyLl=" + applyLl +
                '}';
    }
}
