/*
 * Grid adapter that shows each person in a task as an avatar and a name. getView inflates a cell
 * only when no convertView is given, and tags it with a PeopleViewHolder so later reuse skips
 * findViewById. The current user is shown with a fixed "me" string, and other names are cut to
 * eight characters plus "...". setList replaces the list without notifying, so the caller must
 * refresh afterwards.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;

public class TaskDetailGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans;
    private LayoutInflater inflater;


    public TaskDetailGridAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // A null list gives zero cells, while getItem and getView index the list directly.
        return taskPeopleBeans == null ? 0 : taskPeopleBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return taskPeopleBeans.get(position);
    }

    public void setList(List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans) {
        this.taskPeopleBeans = taskPeopleBeans;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpcomingTaskBean.TaskPeopleBean taskPeopleBean = taskPeopleBeans.get(position);
        String name = taskPeopleBean.getNickName();
        PeopleViewHolder peopleViewHolder;
        if (convertView == null) {
            peopleViewHolder = new PeopleViewHolder();
            // Inflating with a null parent means the cell root's layout_ attributes from XML are
            // not applied.
            convertView = inflater.inflate(R.layout.item_task_seepermisson_head, null, false);
            peopleViewHolder.ivHead = convertView.findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_head);
            // tv_name comes from the xhbase module's R, iv_head from the rc module's R.
            peopleViewHolder.tvName = convertView.findViewById(com.lanvalor.xhbase.R.id.tv_name);
            convertView.setTag(peopleViewHolder);
        } else {
            peopleViewHolder = (PeopleViewHolder) convertView.getTag();
        }
        // Compares IM user names with the current user, the same check the detail adapter uses.
        if (taskPeopleBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
            peopleViewHolder.tvName.setText(R.string.task_me_only_nickname);
        } else {
            // Counts UTF-16 chars: "abcdefghij" (10) becomes "abcdefgh...", while a name of
            // exactly 8 is shown whole.
            if (name.length() > 8) {
                peopleViewHolder.tvName.setText(name.substring(0, 8)+"...");
            } else {
                peopleViewHolder.tvName.setText(name);
            }
        }
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_avatar)
                .circleCrop()
                .error(R.drawable.default_avatar);
        // Runs on every getView call, including for reused cells, so each cell's image request
        // follows its current position.
        Glide.with(mContext).load(taskPeopleBean.getHeadUrl()).apply(options).into(peopleViewHolder.ivHead);

        return convertView;
    }

    class PeopleViewHolder {
        ImageView ivHead;
        TextView tvName;
    }

}
