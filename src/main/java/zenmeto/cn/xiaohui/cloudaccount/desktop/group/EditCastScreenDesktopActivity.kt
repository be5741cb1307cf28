/*
 * Shows one cast-screen desktop record passed in through the intent, lets the user change its
 * status, validity window, layout mode and interaction type, and saves it to the server. The
 * record is held in ssh, and every picker callback writes straight into it. initLayout fills the
 * views from it once, and the start and end time rows appear only for status 1. On save, ssh is
 * flattened into a parameter map and checked for a valid time range. It is then sent to
 * CastScreenManageDesktopService, and on success the edited record is returned to the caller under
 * DESKTOP.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener
import com.lanvalor.xhcommonlib.widget.BottomItemDialog

import java.io.Serializable

import kotlin.math.pow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.desktop.CastScreenManageDesktopService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil
import zenmeto.cn.xiaohui.widget.DateFormatUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class EditCastScreenDesktopActivity : BaseNeedLoginBizActivity() {

    /**
     * Created in initTimePicker, so it must not be used before onCreate has finished.
     */
    private lateinit var datePopWindowUtil: DatePopWindowUtil
    @BindView(R.id.saveCastScreen) //保存按钮
    @JvmField
    var saveCastScreen: Button? = null
    @BindView(R.id.castScreenNumbering)
    @JvmField
    var castScreenNumbering: TextView? = null
    @BindView(R.id.castScreenTheme)
    @JvmField
    var castScreenTheme: TextView? = null
    @BindView(R.id.castScreenStatus)
    @JvmField
    var castScreenStatus: TextView? = null
    @BindView(R.id.castScreenMode)
    @JvmField
    var castScreenMode: TextView? = null
    @BindView(R.id.castScreenType)
    @JvmField
    var castScreenType: TextView? = null
    @BindView(R.id.castScreenCloud)
    @JvmField
    var castScreenCloud: TextView? = null
    @BindView(R.id.castScreenCamear)
    @JvmField
    var castScreenCamear: TextView? = null

    @BindView(R.id.llCastScreenStart)
    @JvmField
    var llCastScreenStart: LinearLayout? = null

    @BindView(R.id.llCastScreenEnd)
    @JvmField
    var llCastScreenEnd: LinearLayout? = null

    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    @JvmField
    var title: TextView? = null

    private val timePattern = "yyyy-MM-dd HH:mm:ss"
    /**
     * The last picked start time, handed back to the picker when it is reopened; it stays null
     * until the user picks one in this screen.
     */
    private var startSelectTimeBean: DatePopWindowUtil.DateTimeBean? = null
    private var endSelectTimeBean: DatePopWindowUtil.DateTimeBean? = null


    /**
     * The record being edited. The pickers change it in place, so the object saved and returned
     * carries every change made here.
     */
    var ssh: CastScreenDesktop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_or_edit_cast_screen_desktop)

        findViewById<View>(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View) {
                onBackPressed()
            }
        })
        // The cast is non-null, so starting this screen without a "screen_cast" extra throws here,
        // before any view is filled.
        ssh = intent.getSerializableExtra("screen_cast") as CastScreenDesktop
        // The layout must be filled from ssh before the picker is created; both depend on ssh
        // already being set.
        initLayout()
        initTimePicker()
    }

    private fun initTimePicker() {
        datePopWindowUtil = DatePopWindowUtil(this, supportFragmentManager, window.decorView, true)
        datePopWindowUtil.setDateSelectListener(object : DatePopWindowUtil.DateSelectListener {
            override fun dateSelect(bean: DatePopWindowUtil.DateTimeBean) {
                // A single picker serves both time rows, and isClickWitchTime, set in
                // onViewClicked just before the popup opens, decides which field gets the result:
                // 0 for start, anything else for end.
                if (isClickWitchTime == 0) {
                    startSelectTimeBean = bean
                    // Formats the picked millisecond value with timePattern and stores the string
                    // on ssh, so the save step sends and validates exactly the text shown.
                    ssh?.availableStart = DateFormatUtils.long2Str(bean.time, timePattern)
                    val tv_content = findViewById<TextView>(R.id.castScreenStartTime)
                    tv_content.text = ssh?.availableStart
                } else {
                    endSelectTimeBean = bean
                    ssh?.availableEnd = DateFormatUtils.long2Str(bean.time, timePattern)
                    val tv_content = findViewById<TextView>(R.id.castScreenEndTime)
                    tv_content.text = ssh?.availableEnd
                }
            }
        })
    }

    private fun initLayout() {
        castScreenNumbering?.text = ssh?.seq//编号
        castScreenTheme?.text = ssh?.theme//主题
//        status  0永久有效 1时间范围生效 2失效
        castScreenStatus?.text = when (ssh?.status) {
            0 -> {
                "永久有效"
            }
            1 -> {
                llCastScreenStart?.visibility = View.VISIBLE
                llCastScreenEnd?.visibility = View.VISIBLE
                val tv_content_start = findViewById<TextView>(R.id.castScreenStartTime)
                tv_content_start.text = ssh?.availableStart ?: ""
                val tv_content_end = findViewById<TextView>(R.id.castScreenEndTime)
                tv_content_end.text = ssh?.availableEnd ?: ""
                "时间范围生效"
            }
            2 -> {
                "失效"
            }
            else -> {
                ""
            }
        }
        // pattern holds the tile count. For example, 9 gives sqrt 3 and the label "3*3". The value
        // 6 is special-cased as "2*3", and a null ssh or pattern throws at the !!.
        val double: Double? = ssh?.pattern?.toDouble()
        val sqrt = Math.sqrt(double!!).toInt().toString()
        castScreenMode?.text = if (ssh?.pattern == 6) "2*3" else "$sqrt*$sqrt"
        castScreenType?.text = if (ssh?.interactMode == 0) "仅展示使用" else "展示同时可互动"
        // Shows how many desktops are linked, followed by the count unit.
        castScreenCloud?.text = "${ssh?.desktops?.size}个"
        // The camera row is always hidden in this screen, so its click case below is never reached
        // from the UI.
        castScreenCamear?.visibility = View.GONE
    }

    @OnClick(R.id.castScreenStatus, R.id.castScreenCloud, R.id.castScreenCamear, R.id.castScreenMode, R.id.castScreenType, R.id.saveCastScreen, R.id.castScreenStartTime, R.id.castScreenEndTime)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Clicks on the cloud and camera rows are accepted but do nothing.
            R.id.castScreenCamear, R.id.castScreenCloud -> {
            }
            zenmeto.cn.xiaohui.rc.R.id.castScreenEndTime -> {
                // The flag must be set before the popup opens, because dateSelect reads it to pick
                // the field.
                isClickWitchTime = 1
                datePopWindowUtil.showDateTimePopup(endSelectTimeBean)
            }
            zenmeto.cn.xiaohui.rc.R.id.castScreenStartTime -> {
                isClickWitchTime = 0
                datePopWindowUtil.showDateTimePopup(startSelectTimeBean)
            }
            R.id.castScreenMode-> {
                val strings1: ArrayList<String> = ArrayList()
                strings1.add("1*1")
                strings1.add("2*2")
                strings1.add("2*3")
                strings1.add("3*3")
                strings1.add("4*4")
                val bottomItemDialog = BottomItemDialog.newInstance(strings1)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(item: String?, position: Int) {
                        // Maps the list position to a tile count: 0 to 1, 1 to 4, 2 to 6 (the 2*3
                        // layout), 3 to 9 and 4 to 16. This matches the reverse mapping in
                        // initLayout.
                        if (position < 2) {
                            ssh?.pattern = (position + 1).toDouble().pow(2.0).toInt()
                        }else if (position == 2){
                            ssh?.pattern = 6
                        }else {
                            ssh?.pattern = position.toDouble().pow(2.0).toInt()
                        }
                        castScreenMode!!.text = item
                    }
                })
                bottomItemDialog.show(supportFragmentManager, "")
            }
            R.id.castScreenStatus -> {
                val strings1: ArrayList<String> = ArrayList()
                strings1.add("永久有效")
                strings1.add("时间范围生效")
                strings1.add("失效")
                val bottomItemDialog = BottomItemDialog.newInstance(strings1)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(item: String?, position: Int) {
                        // The list order matches the status codes, so the position is stored
                        // directly: 0 permanent, 1 time range, 2 invalid.
                        ssh?.status = position

                        if (position == 1) {
                            llCastScreenStart?.visibility = View.VISIBLE
                            llCastScreenEnd?.visibility = View.VISIBLE
                        }else {
                            // Hiding the rows does not clear availableStart or availableEnd, so
                            // earlier values are still sent on save.
                            llCastScreenStart?.visibility = View.GONE
                            llCastScreenEnd?.visibility = View.GONE
                        }

                        castScreenStatus!!.text = item

                    }
                })
                bottomItemDialog.show(supportFragmentManager, "")
            }
            R.id.castScreenType -> {
                val strings1: ArrayList<String> = ArrayList()
                strings1.add("仅展示使用")
                strings1.add("展示同时可互动")
                val bottomItemDialog = BottomItemDialog.newInstance(strings1)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(item: String?, position: Int) {
                        // The position is used as the mode code: 0 is display only and 1 is
                        // display with interaction, the same codes initLayout reads.
                        ssh?.interactMode = position
                        castScreenType!!.text = item
                    }
                })
                bottomItemDialog.show(supportFragmentManager, "")
            }
            R.id.saveCastScreen -> {
                // Each !! throws if ssh or that field is null, before any check or request runs.
                // Missing times are sent as empty strings.
                val param = HashMap<String, Any>()
                param["id"] = ssh?.id!!
                param["seq"] = ssh?.seq!!
                param["theme"] = ssh?.theme!!
                param["pattern"] = ssh?.pattern!!
                param["InteractMode"] = ssh?.interactMode!!
                param["status"] = ssh?.status!!
                param["availableStart"] = ssh?.availableStart ?: ""
                param["availableEnd"] = ssh?.availableEnd ?: ""

                // Only the desktop ids are sent; a null desktops list gives an empty id list.
                val ids = ArrayList<Any?>()
                ssh?.desktops?.forEach {
                    ids.add(it.desktopId)
                }
                param["desktopIds"] = ids
                // The range check runs only for status 1. A missing bound or a start later than
                // the end shows a message and returns without calling the service. Both strings
                // are parsed with timePattern before they are compared.
                if (ssh!=null&&ssh!!.status == 1){
                    if (ssh?.availableStart == null){
                        showToast("请选择开始时间")
                        return
                    }else if (ssh?.availableEnd == null){
                        showToast("请选择结束时间")
                        return
                    }else {
                        val startTime = DateFormatUtils.str2Long(ssh?.availableStart, timePattern)
                        val endTime = DateFormatUtils.str2Long(ssh?.availableEnd, timePattern)
                        if (startTime > endTime){
                            showToast("开始时间不能大于结束时间")
                            return
                        }
                    }
                }

                // getInstance may return null, in which case nothing is sent and the screen stays
                // open.
                CastScreenManageDesktopService.getInstance()?.saveCastScreen(param, object : CastScreenManageDesktopService.SaveListener {
                    override fun callback(success: Boolean) {
                        val intent = Intent()
                        // Hands the edited record back to the caller under DESKTOP with RESULT_OK,
                        // then closes the screen.
                        intent.putExtra(DESKTOP, ssh as Serializable?)
                        setResult(RESULT_OK, intent)
                        onBackPressed()
                    }
                }, object : BizFailListener {
                    override fun callback(errorCode: Int, errorMsg: String?) {
                        // On failure the server message is shown and the screen stays open, so the
                        // user can retry.
                        showToast(errorMsg)
                    }

                })

            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Set to 0 or 1 by the start and end time clicks and read by the dateSelect callback.
     */
    private var isClickWitchTime = 0

    companion object{
        const val OPEN_CLOUD_CODE = 0x110
        /**
         * Result extra key under which the saved record is returned.
         */
        const val DESKTOP = "desktop"
    }

}
