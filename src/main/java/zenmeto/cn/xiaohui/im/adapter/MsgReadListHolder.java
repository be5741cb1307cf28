/*
 * Holds the avatar image, name and read-time views of one row in the list of a message's readers.
 * The views are looked up once when the holder is created.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class MsgReadListHolder extends RecyclerView.ViewHolder {

    ImageView headIv;

    TextView readUserName;

    TextView readTime;

    public MsgReadListHolder(@NonNull View itemView) {
        super(itemView);
        headIv = itemView.findViewById(R.id.headIv);
        readUserName = itemView.findViewById(R.id.reader_user_name);
        readTime = itemView.findViewById(R.id.reader_time);
    }
}
