/*
 * Lets the user edit the tag list of one chat user, identified by the name passed in the launch
 * intent, and save it. The screen has two non-draggable flow layouts: the user's current tags,
 * with an append-button item that opens a dialog for a new tag, and a pool of all tags whose items
 * copy themselves into the current list when tapped. initData installs both adapters, then asks
 * the presenter to load tags. The presenter's success callback fills both layouts, and saving
 * sends the tag names as JSON back through the presenter. Leaving with unsaved changes asks
 * whether to save first.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.dragflowlayout.AbstractDragAdapter

import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.presenter.AddUserTagToUserPresenter
import zenmeto.cn.xiaohui.presenter.AddUserTagToUserProtocol
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.AppendNewTagDialog
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils

class AddUserTagToSomeoneActivity : BaseXiaoHuiMvpActivity<AddUserTagToUserProtocol.Presenter>(),AddUserTagToUserProtocol.View{
    companion object{
        /**
         * Request code under which the caller gets RESULT_OK once saving succeeds.
         */
        const val REQUEST_CODE_OF_ADD_USER_TAG_TO_SOMEONE = 10088
        @JvmStatic
        fun goActivity(activity: Activity, imUserName:String){
            Intent(activity,AddUserTagToSomeoneActivity::class.java).apply {
                putExtra("KEY_OF_IM_USER_NAME",imUserName)
            }.let {
                activity.startActivityForResult(it,REQUEST_CODE_OF_ADD_USER_TAG_TO_SOMEONE)
            }
        }
    }
    /**
     * Read from the same extra key goActivity writes; becomes an empty string when the extra is
     * missing.
     */
    private val imUserName : String by lazy {
        intent.getStringExtra("KEY_OF_IM_USER_NAME")?:""
    }
    override fun initPresenter(): AddUserTagToUserProtocol.Presenter {
        return AddUserTagToUserPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_add_user_tag

    /**
     * Adapters are set before loadTags so the lists the presenter delivers in
     * onLoadingUserTagsSucceed are bound through them.
     */
    override fun initData() {
        initUserTags()
        initAllUserTags()
        initListener()
        presenter.loadTags(imUserName)
    }

    private fun initListener(){
        findViewById<TextView>(R.id.tvTitle).text="添加标签"
        findViewById<TextView>(R.id.tvSubAction).text="保存"
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View) {
                saveData()
            }
        })
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View) {
                // The presenter compares the layout's current items with what it loaded; with no
                // difference the screen closes without asking.
                if(presenter.hasTagsChanged(fetchCurrentUserTags())){
                    showConfirmCancelDialog()
                }else{
                    finish()
                }
            }
        })
    }

    private fun initAllUserTags(){
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutAllUserTags).setDraggable(false)
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutAllUserTags).setDragAdapter(object : AbstractDragAdapter<UserTagSimpleItemViewModel>(){
            override fun getItemLayoutId(): Int = R.layout.item_simple_user_tag

            override fun onBindData(itemView: View, dragState: Int, data: UserTagSimpleItemViewModel) {
                // Storing the model on the view lets getData return it later without a separate
                // lookup.
                itemView.tag = data
                val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
                val ivDelete:ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivDelete)
                tvTag.text = data.tagName
                ivDelete.visibility = View.GONE
                itemView.setOnClickListener {
                    var currentUserTag = fetchCurrentUserTags()
                    // Tapping a pooled tag adds it only if it is not already present, as judged by
                    // the view model's equality, so repeated taps create no duplicates.
                    if(!currentUserTag.contains(data)){//当前列表还没有，添加到当前列表
                        addDataToCurrentUserTags(data)
                    }
                }
            }

            override fun getData(itemView: View): UserTagSimpleItemViewModel = itemView.tag as UserTagSimpleItemViewModel

        })
    }

    private fun initUserTags(){
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).setDraggable(false)
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).setDragAdapter(object : AbstractDragAdapter<UserTagSimpleItemViewModel>(){
            override fun getItemLayoutId(): Int = R.layout.item_simple_user_tag

            override fun onBindData(itemView: View, dragState: Int, data: UserTagSimpleItemViewModel) {
                itemView.tag = data
                val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
                val ivDelete:ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivDelete)
                //扩大点击区域
                XiaohuiViewUtils.expandViewTouchDelegate(ivDelete,XiaohuiApp.getApp().dp2pixel(20))
                // The append-button item shares this layout with real tags but opens the new-tag
                // dialog instead of showing a delete icon.
                if(data.isSpecialAppendButton){
                    tvTag.text = "+ 添加标签"
                    ivDelete.visibility = View.GONE
                    itemView.setOnClickListener {
                        showAppendUserTagDialog()
                    }
                }else{
                    tvTag.text = data.tagName
                    ivDelete.visibility = View.VISIBLE
                    ivDelete.setOnClickListener {
                        // Removes the tag from the current list only; the pool of all tags is left
                        // unchanged.
                        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).dragItemManager.removeItem(data)
                    }
                }
            }
            override fun getData(itemView: View): UserTagSimpleItemViewModel = itemView.tag as UserTagSimpleItemViewModel

        })
    }

    fun showAppendUserTagDialog(){
        var dialog = AppendNewTagDialog(this)
        dialog.setSaveListener(object : AppendNewTagDialog.AppendNewTagDialogListener{
            // The dialog is dismissed only after the typed tag has been inserted, so the new tag
            // is in the list when the dialog closes.
            override fun onAppendNewUserTag(tagStr: String) {
                val newUserTag = UserTagSimpleItemViewModel(tagStr)
                addDataToCurrentUserTags(newUserTag)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 添加一条数据到所有的标签当中去
     */
    private fun addDataToAllTags(newTag:UserTagSimpleItemViewModel){
        var allTags = fetchCurrentAllTags()
        if(!allTags.contains(newTag)){
            findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutAllUserTags).dragItemManager.addItem(newTag)
        }
    }

    fun addDataToCurrentUserTags(newTag:UserTagSimpleItemViewModel){
        var userTags = fetchCurrentUserTags()
        // The new tag is inserted at the append button's position so the button stays last, e.g.
        // with [A, B, +] the index is 2 and the list becomes [A, B, new, +].
        val lastIndex = userTags.indexOfFirst { it.isSpecialAppendButton }

        val insertIndex = if(lastIndex == 0){
            0
        }else lastIndex
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).dragItemManager.addItem(insertIndex,newTag)
    }

    private fun saveData(){
        ToastUtils.showShort("保存数据！")
        val tagItems = fetchCurrentUserTags()
        // The append-button item is dropped and only names are kept, so [A, B, +] is serialised by
        // Gson as a JSON array of the two names A and B.
        val userTagList = tagItems.filter { !it.isSpecialAppendButton }
                .map { it.tagName }
        var userTagStr =  Gson().toJson(userTagList)
        // The screen stays open until the presenter reports back; success closes it and failure
        // only shows a toast.
        presenter.setUserTagToSomeone(imUserName,userTagStr)
    }

    private fun fetchCurrentAllTags():List<UserTagSimpleItemViewModel>{
        return findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutAllUserTags).dragItemManager.getItems()
    }

    fun fetchCurrentUserTags():List<UserTagSimpleItemViewModel>{
        return findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).dragItemManager.getItems()
    }

    private fun showConfirmCancelDialog(){
        // Choosing save runs the normal save path and closes only if that succeeds; the other
        // choice finishes without saving.
        DialogAlertUtil.confirm(
                mContext, R.string.app_tip,
                "是否保存本次编辑？",
                R.string.save, R.string.cancel, true,
                DialogInterface.OnClickListener { dialogInterface, i -> saveData() }
        ) { finish() }
    }

    /**
     * The first list fills the user's tags and the second the pool; no code in this class creates
     * the append-button item, so it only appears if it arrives in the first list.
     */
    override fun onLoadingUserTagsSucceed(result: Pair<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>>) {
        val (tagsForUser,tagsForAll) = result
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutUserTags).dragItemManager.replaceAll(tagsForUser)
        findViewById<com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout>(R.id.layoutAllUserTags).dragItemManager.replaceAll(tagsForAll)
    }

    override fun onLoadingUserTagsFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    override fun onSettingUserTagSomeoneSucceed() {
        // Reported to the caller that used REQUEST_CODE_OF_ADD_USER_TAG_TO_SOMEONE so it can
        // refresh.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSettingUserTagSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    /**
     * Mirrors the back-arrow listener so the system back key also prompts before unsaved edits are
     * lost.
     */
    override fun onBackPressed() {
        if(presenter.hasTagsChanged(fetchCurrentUserTags())){
            showConfirmCancelDialog()
        }else{
            super.onBackPressed()
        }
    }
}
