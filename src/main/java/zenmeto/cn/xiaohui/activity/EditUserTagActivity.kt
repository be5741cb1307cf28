/*
 * Creates or edits a contact tag: a name field above a five-column grid of members, ending in an
 * add tile and a delete tile. Members come from the launching intent, or from the presenter's
 * loadUserTagDetail callback when the intent carries none. The add tile opens
 * SelectComChatMemberActivity, and onActivityResult merges the picked users back into the grid.
 * The delete tile removes both tiles and signals every item with a toggle payload, after which
 * tapping a member removes it. Saving posts the comma-joined member IM names through the
 * presenter, and setSaveEnable runs after each list or text change to enable or disable the save
 * action.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_edit_user_tag.*

import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserItemViewModel
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity
import zenmeto.cn.xiaohui.presenter.EditUserTagPresenter
import zenmeto.cn.xiaohui.presenter.EditUserTagProtocol
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Acts as the View side of EditUserTagProtocol; the presenter reports load, save and delete
 * outcomes back through the on…Succeed and on…Failed callbacks below.
 */
class EditUserTagActivity : BaseXiaoHuiMvpActivity<EditUserTagProtocol.Presenter>(), EditUserTagProtocol.View {

    /**
     * Holds real members plus the two special tiles, so every reader filters on isSpecialAddButton
     * and isSpecialDeleteButton before treating items as users.
     */
    private val userListAdapter by lazy { ItemAdapter<UserItemViewModel>() }

    /**
     * A missing extra yields an empty string, which leaves the name field untouched in initData.
     */
    private val tagName by lazy {
        intent.getStringExtra(KEY_OF_TAG_NAME) ?: ""
    }

    /**
     * A missing extra yields 0, which this screen treats as a new tag: the create title is shown
     * and the delete-tag action is hidden.
     */
    internal val tagId by lazy {
        intent.getIntExtra(KEY_OF_TAG_ID, 0)
    }

    /**
     * The two tiles differ only in which boolean flag is set; onActivityResult and the empty-list
     * fallbacks reuse these same instances.
     */
    private val appendButtonViewModel = UserItemViewModel("", "", "", true, false)
    private val deleteButtonViewModel = UserItemViewModel("", "", "", false, true)

    override fun initPresenter(): EditUserTagProtocol.Presenter = EditUserTagPresenter(this)

    override fun getLayoutId() = R.layout.activity_edit_user_tag

    override fun initData() {

        setSwipeBackEnable(false)

        // A blank name is never written, so the field keeps its empty state and the save action
        // stays disabled.
        if (tagName.isNotBlank()) {
            findViewById<EditText>(R.id.etUserTagName).setText(tagName)
        }
        findViewById<TextView>(R.id.tvTitle).text = if (tagId != 0) {
            Cxt.getStr(R.string.modify_tab)
        } else {
            Cxt.getStr(R.string.create_tab)
        }
        findViewById<TextView>(R.id.tvSubAction).apply {
            text = Cxt.getStr(R.string.save)
            visibility = View.VISIBLE
        }

        // Listeners and the adapter must be set up before any items are added below.
        initListener()
        initAdapter()

        // Only goActivityWithUsers puts this extra; every element must be a ComMemberListItem, or
        // the cast in the map throws ClassCastException.
        val result = intent.getSerializableExtra("KEY_OF_USER_VIEW_MODEL") as? List<*>

        val users = result?.map {

            (it as ComMemberListItem).run {
                UserItemViewModel(
                        imNameStr,
                        nickName,
                        head,
                        false,
                        false
                )
            }

        }?.toMutableList() ?: mutableListOf()

        // With no preselected users, the presenter fills the list through
        // onLoadingUserTagDetailSucceed or onLoadingUserTagDetailFailed. This call is made even
        // when tagId is 0.
        if (users.isEmpty()) {
            presenter.loadUserTagDetail(tagId)
        } else {
            val appendButtonViewModel = UserItemViewModel("", "", "", true, false)
            val deleteButtonViewModel = UserItemViewModel("", "", "", false, true)
            // The add tile goes before the delete tile; the index-based removals further down
            // depend on the delete tile sitting last.
            users.add(appendButtonViewModel)
            users.add(deleteButtonViewModel)
            userListAdapter.add(users)
        }
        // Runs once here for the intent path; the presenter path runs it again in its callbacks.
        setSaveEnable()
    }

    /**
     * Joins the IM names of real members with commas, for example members u1 and u2 give "u1,u2".
     * An empty list sends an empty string, since only the back prompt checks for members.
     */
    internal fun saveData() {
        val users = userListAdapter.adapterItems.filter {
            !it.isSpecialDeleteButton && !it.isSpecialAddButton
        }.joinToString(",") {
            it.imUserName
        }
        // Reads the field again rather than using the lazy tagName, so the user's edits are what
        // gets sent.
        val tagName = etUserTagName.text.toString()
        presenter.setUserTagToGroupOfPeople(tagId, tagName, users)
    }

    private fun initListener() {
        tvSubAction.setOnClickListener {

            // Blank covers whitespace-only text, which setSaveEnable still lets through as
            // non-empty.
            if (etUserTagName.text.isBlank()) {
                ToastUtils.showShort("标签名字不能为空")
                return@setOnClickListener
            }

            // Counts UTF-16 chars, so 18 CJK characters pass and a 19th is rejected.
            if (etUserTagName.text.toString().length > 18) {
                ToastUtils.showShort("标签不可以超过18个字哦~")
                return@setOnClickListener
            }

            saveData()
        }

        // Only an existing tag (positive id) can be deleted. The confirm dialog calls
        // presenter.deleteUserTag, and the result arrives in onDeleteUserTagSucceed or
        // onDeleteUserTagFailed.
        if (tagId > 0) {
            tvDeleteUserTag.visibility = View.VISIBLE
            tvDeleteUserTag.setOnClickListener {

                DialogAlertUtil.confirm(
                        mContext,
                        R.string.app_tip,
                        "标签中的联系人不会被删除，是否删除标签？",
                        R.string.delete,
                        R.string.cancel,
                        true,
                        DialogInterface.OnClickListener { _, _ ->
                            presenter.deleteUserTag(tagId)
                        },
                        DialogAlertUtil.CancelListener {
                        }
                )
            }
        } else {
            tvDeleteUserTag.visibility = View.GONE
        }

        // Mirrors onBackPressed: a prompt appears if any real member or any name text exists.
        // Choosing save runs the same checks as the save action plus a member check, and choosing
        // not to save closes the screen.
        llBack.clickWithTrigger {
            if (
                    hasChooseUser()
                    || !etUserTagName.text.isNullOrEmpty()
            ) {
                DialogAlertUtil.confirm(
                        mContext,
                        R.string.app_tip,
                        "是否保存本次编辑",
                        R.string.save,
                        R.string.do_not_save,
                        true,
                        DialogInterface.OnClickListener { _, _ ->

                            if (etUserTagName.text.isBlank()) {
                                ToastUtils.showShort("标签名字不能为空")
                                return@OnClickListener
                            }

                            if (etUserTagName.text.toString().length > 18) {
                                ToastUtils.showShort("标签不可以超过18个字哦~")
                                return@OnClickListener
                            }

                            if (!hasChooseUser()) {
                                ToastUtils.showShort("请添加成员")
                                return@OnClickListener
                            }

                            saveData()

                        },
                        DialogAlertUtil.CancelListener {
                            finish()
                        }
                )
            } else {
                finish()
            }
        }

        etUserTagName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Re-evaluates the save action on each keystroke; the length check that follows
            // returns without any further effect.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setSaveEnable()
                if (etUserTagName.text.toString().length > 18) {
                    return
                }
            }
        })
    }

    private var fastAdapter: FastAdapter<UserItemViewModel>? = null

    private fun initAdapter() {
        // Five columns, so each row holds five tiles, counting the add and delete tiles.
        rvList.layoutManager = GridLayoutManager(getIContext(), 5)

        fastAdapter = FastAdapter.with(userListAdapter)

        fastAdapter?.withEventHook(object : ClickEventHook<UserItemViewModel>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                // Attaches the click to the whole row view, and only for UserItemViewModel view
                // holders.
                return if (viewHolder is UserItemViewModel.ViewHolder) {
                    viewHolder.itemView
                } else {
                    null
                }
            }

            override fun onClick(
                    v: View,
                    position: Int,
                    fastAdapter: FastAdapter<UserItemViewModel>,
                    item: UserItemViewModel
            ) {

                if (item.isSpecialAddButton) {

                    val intent = Intent(getIContext(), SelectComChatMemberActivity::class.java)

                    // Passes the current members so the selector knows who is already in the tag.
                    val list = userListAdapter.adapterItems.filter {
                        !it.isSpecialDeleteButton && !it.isSpecialAddButton
                    }.map {
                        ComMemberListItem().apply {
                            nickName = it.userName
                            imNameStr = it.imUserName
                        }
                    }

                    intent.putExtra("filterList", list as Serializable)
                    intent.putExtra("fromType", 5)

                    startActivityForResult(intent, REQUEST_CODE_ADD_USER)

                } else if (item.isSpecialDeleteButton) {

                    // Sends the "TOGGLE_MODE" payload to every item before the tiles are removed,
                    // so the tiles themselves also receive it.
                    fastAdapter.notifyItemRangeChanged(
                            0,
                            userListAdapter.adapterItems.size,
                            "TOGGLE_MODE"
                    )

                    var index: Int? = null
                    userListAdapter.adapterItems.forEachIndexed { i, it ->
                        if (it.isSpecialDeleteButton)
                            index = i
                    }

                    var appendIndex: Int? = null
                    userListAdapter.adapterItems.forEachIndexed { i, it ->
                        if (it.isSpecialAddButton)
                            appendIndex = i
                    }

                    // Deletes the delete tile first, then the add tile. Example: [A, B, add,
                    // delete] gives index 3 and appendIndex 2; removing 3 leaves [A, B, add], and
                    // removing 2 leaves [A, B]. This works only because the delete tile comes
                    // after the add tile.
                    index?.let {
                        userListAdapter.remove(it)
                    }

                    appendIndex?.let {
                        userListAdapter.remove(it)
                    }

                } else if (item.isEditMode) {
                    // Removing the last member brings the add tile back, so the grid never ends up
                    // empty and the user can add members again.
                    userListAdapter.remove(position)
                    if (userListAdapter.adapterItemCount == 0) {
                        userListAdapter.add(appendButtonViewModel)
                    }
                    setSaveEnable()
                }
            }
        })

        rvList.adapter = fastAdapter
    }


    /**
     * Replaces the whole list with the presenter's result; any tiles must already be part of that
     * result.
     */
    override fun onLoadingUserTagDetailSucceed(result: List<UserItemViewModel>) {
        userListAdapter.clear()
        userListAdapter.add(result)
        setSaveEnable()
    }

    override fun onLoadingUserTagDetailFailed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        // On a failed load with nothing shown, adds just the add tile so members can still be
        // picked.
        if (userListAdapter.adapterItemCount == 0) {
            userListAdapter.add(appendButtonViewModel)
        }
        setSaveEnable()
    }

    /**
     * RESULT_OK tells the caller that started this screen with REQUEST_CODE_OF_MODIFY_TAGS to
     * refresh.
     */
    override fun onSettingUserTagToGroupOfPeopleSucceed() {
        ToastUtils.showShort("标签保存成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun onSettingUserTagToGroupOfPeopleFailed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    override fun onDeleteUserTagSucceed() {
        ToastUtils.showShort("标签删除成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun onDeleteUserTagFailed(errorMsg: String) {
        ToastUtils.showShort("标签删除失败: $errorMsg")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled selection leaves the list and its tiles unchanged.
        if (resultCode != RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_CODE_ADD_USER) {

            val result = data?.getSerializableExtra("KEY_OF_USER_VIEW_MODEL") as? List<*>

            // A missing or null result becomes an empty list, and each element must be a
            // ComMemberListItem.
            val users = result?.map {
                (it as ComMemberListItem).run {
                    UserItemViewModel(
                            imNameStr,
                            nickName,
                            head,
                            false,
                            false
                    )
                }
            } ?: emptyList()

            var index: Int? = null
            userListAdapter.adapterItems.forEachIndexed { i, it ->
                if (it.isSpecialDeleteButton)
                    index = i
            }

            var appendIndex: Int? = null
            userListAdapter.adapterItems.forEachIndexed { i, it ->
                if (it.isSpecialAddButton)
                    appendIndex = i
            }

            // Uses the same delete-then-add removal order as the delete-tile click. Both tiles are
            // then re-added at the end, so picked users land after the existing members. No
            // duplicate check happens here.
            index?.let {
                userListAdapter.remove(it)
            }

            appendIndex?.let {
                userListAdapter.remove(it)
            }

            userListAdapter.add(users)

            // Re-adding the shared instances puts the add tile before the delete tile at the end
            // of the list.
            userListAdapter.add(appendButtonViewModel)
            userListAdapter.add(deleteButtonViewModel)

            setSaveEnable()
        }
    }

    private fun setSaveEnable() {
        // Example: one member with the name "a" enables the action at full opacity. Members with
        // an empty name, or a name with no members, disable it at half opacity.
        if (hasChooseUser() && etUserTagName.text?.isNotEmpty() == true) {
            this.tvSubAction.isEnabled = true//用户选过人，并且有输入标签名
            tvSubAction.alpha = 1F
        } else {
            this.tvSubAction.alpha = 0.5F
            tvSubAction.isEnabled = false
        }
    }

    override fun onBackPressed() {
        if (
                hasChooseUser()
                || !etUserTagName.text.isNullOrEmpty()
        ) {
            // The save branch only validates and calls saveData; leaving the screen happens in
            // onSettingUserTagToGroupOfPeopleSucceed. The do-not-save branch falls through to the
            // normal back handling.
            DialogAlertUtil.confirm(
                    mContext,
                    R.string.app_tip,
                    "是否保存本次编辑",
                    R.string.save,
                    R.string.do_not_save,
                    true,
                    DialogInterface.OnClickListener { _, _ ->

                        if (etUserTagName.text.isBlank()) {
                            ToastUtils.showShort("标签名字不能为空")
                            return@OnClickListener
                        }

                        if (etUserTagName.text.toString().length > 18) {
                            ToastUtils.showShort("标签不可以超过18个字哦~")
                            return@OnClickListener
                        }

                        if (!hasChooseUser()) {
                            ToastUtils.showShort("请添加成员")
                            return@OnClickListener
                        }

                        saveData()
                    },
                    DialogAlertUtil.CancelListener {
                        super.onBackPressed()
                    }
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An empty list means no members. Any list holding a real user counts as having members; the
     * add and delete tiles alone do not.
     */
    internal fun hasChooseUser() = when {
        // Checked first, so getAdapterItem(0) below is only reached when the list has at least one
        // item.
        userListAdapter.adapterItems.size < 1 -> false
        userListAdapter.adapterItems.any { !it.isSpecialAddButton && !it.isSpecialDeleteButton } -> true
        (userListAdapter.getAdapterItem(0)).let { it.isSpecialAddButton || it.isSpecialDeleteButton } -> false
        else -> true
    }

    companion object {

        /**
         * Matched in onActivityResult to pick up users returned by the member selector.
         */
        const val REQUEST_CODE_ADD_USER = 10077
        /**
         * Used by both launchers, so callers see RESULT_OK here after a save or delete.
         */
        const val REQUEST_CODE_OF_MODIFY_TAGS = 10011

        fun goActivityForResult(
                activity: Activity,
                tagName: String,
                tagId: Int
        ) {
            val intent = Intent(activity, EditUserTagActivity::class.java)
            intent.putExtra(KEY_OF_TAG_NAME, tagName)
            intent.putExtra(KEY_OF_TAG_ID, tagId)

            activity.startActivityForResult(intent, REQUEST_CODE_OF_MODIFY_TAGS)
        }

        /**
         * Opens in create mode (empty name, id 0) with preselected members, which initData reads
         * from "KEY_OF_USER_VIEW_MODEL".
         */
        fun goActivityWithUsers(activity: Activity, usersFromIntent: Serializable?) {
            val intent = Intent(activity, EditUserTagActivity::class.java)

            intent.putExtra(KEY_OF_TAG_NAME, "")
            intent.putExtra(KEY_OF_TAG_ID, 0)
            intent.putExtra("KEY_OF_USER_VIEW_MODEL", usersFromIntent)

            activity.startActivityForResult(intent, REQUEST_CODE_OF_MODIFY_TAGS)
        }

        const val KEY_OF_TAG_ID = "KEY_OF_TAG_ID"
        const val KEY_OF_TAG_NAME = "KEY_OF_TAG_NAME"
    }
}
