/*
 * Shows a list of Contact rows for ChooseContactActivity in a RecyclerView. setList supplies the
 * data. onCreateViewHolder inflates one row, and its ViewHolder keeps the row's two text views.
 * onBindViewHolder fills those views for a position and sets a tap on the row to pass that
 * contact's mobile to activity.sendBackChosenResult.
 */
package zenmeto.cn.xiaohui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The phone contacts of ChooseContactActivity, one row each with name and mobile; tapping a row
 * sends its mobile back as the chosen one.
 */
public class ContactListItemAdapter extends RecyclerView.Adapter<ContactListItemAdapter.ViewHolder> {
    private final ChooseContactActivity activity;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setList is called.
     */
    private List<Contact> list = new ArrayList<>();

    public ContactListItemAdapter(ChooseContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the list it is given, not a copy, so later changes to that list show up in the rows.
     * The list must not be null, because getItemCount calls size() on it.
     */
    public void setList(List<Contact> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_choose_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = list.get(position);
        holder.name.setText(contact.getName());
        holder.mobile.setText(contact.getMobile());
        // The lambda captures the contact for this position. A recycled holder gets a new listener
        // on every bind, so a tap always reports the contact that was bound last.
        holder.itemView.setOnClickListener(v -> activity.sendBackChosenResult(contact.getMobile()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mobile;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
            mobile = itemView.findViewById(R.id.contact_mobile);
        }
    }
}
