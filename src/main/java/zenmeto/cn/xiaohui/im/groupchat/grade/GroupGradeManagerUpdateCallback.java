/*
 * Carries a GroupGradeManager and the five views of a personal card across an asynchronous
 * CallBack. It then hands the delivered result, cast to GroupGradeInfo, to
 * GroupGradeManager.onUserDetailGradeChanged together with those views.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;

public final class GroupGradeManagerUpdateCallback implements CallBack {
   private final GroupGradeManager manager;
   private final PersonalCardNewItem personalCard;
   private final ViewGroup gradeLayout;
   private final ImageView iconView;
   private final TextView gradeView;
   private final TextView tvGrade;

   public GroupGradeManagerUpdateCallback(GroupGradeManager manager, PersonalCardNewItem personalCard, ViewGroup gradeLayout, ImageView iconView, TextView gradeView, TextView tvGrade) {
      this.manager = manager;
      this.personalCard = personalCard;
      this.gradeLayout = gradeLayout;
      this.iconView = iconView;
      this.gradeView = gradeView;
      this.tvGrade = tvGrade;
   }

   @Override
   public final void onCallBack(Object result) {
      // A result that is not a GroupGradeInfo throws ClassCastException here; null passes through
      // the cast unchanged.
      GroupGradeManager.onUserDetailGradeChanged(this.manager, this.personalCard, this.gradeLayout, this.iconView, this.gradeView, this.tvGrade, (GroupGradeInfo)result);
   }
}
