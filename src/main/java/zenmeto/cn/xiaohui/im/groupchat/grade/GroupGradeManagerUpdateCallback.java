package zenmeto.cn.xiaohui.im.groupchat.grade;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;

/**
 * Holds the target views until the callback fires. Then it passes them, with the result cast to
 * GroupGradeInfo, to a static handler in GroupGradeManager.
 */
public final class GroupGradeManagerUpdateCallback implements CallBack {
   private final GroupGradeManager manager;
   private final PersonalCardNewItem item;
   private final ViewGroup group;
   private final ImageView imageView;
   private final TextView textView1;
   private final TextView textView2;

   public GroupGradeManagerUpdateCallback(GroupGradeManager manager, PersonalCardNewItem item, ViewGroup group, ImageView imageView, TextView textView1, TextView textView2) {
      this.manager = manager;
      this.item = item;
      this.group = group;
      this.imageView = imageView;
      this.textView1 = textView1;
      this.textView2 = textView2;
   }

   @Override
   public final void onCallBack(Object result) {
      // The result must be a GroupGradeInfo or null, because any other type throws
      // ClassCastException here.
      GroupGradeManager._lambda$updateUserDetailGradeView$12(this.manager, this.item, this.group, this.imageView, this.textView1, this.textView2, (GroupGradeInfo)result);
   }
}
