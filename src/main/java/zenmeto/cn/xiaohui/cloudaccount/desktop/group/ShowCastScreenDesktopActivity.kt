/*
 * Shows a read-only summary of one cast-screen desktop and lets the user edit it or scan a code
 * linked to it. The desktop arrives as a Serializable extra. onCreate stores it in ssh, and
 * initLayout copies its fields into the ButterKnife-bound views. Every other method reads ssh. The
 * toolbar's more button opens a popup whose edit item starts the edit screen for a result.
 * onActivityResult then replaces ssh and calls initLayout again, so the views refresh. The scan
 * button starts the QR scanner only after a camera-status check calls back, and it passes the
 * desktop id along.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

import butterknife.BindView
import butterknife.OnClick

import java.io.Serializable
import java.util.HashMap

import kotlin.jvm.JvmField
import kotlin.math.sqrt

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.JavaReflectionUtils
import zenmeto.cn.xiaohui.utils.ListUtils

class ShowCastScreenDesktopActivity : BaseNeedLoginBizActivity() {
    @BindView(R.id.castScreenCamear)
    @JvmField
    var castScreenCamear: TextView? = null
    @BindView(R.id.llCastScreenEnd)
    @JvmField
    var llCastScreenEnd: LinearLayout? = null
    @BindView(R.id.llCastScreenStart)
    @JvmField
    var llCastScreenStart: LinearLayout? = null
    @BindView(R.id.castScreenCloud)
    @JvmField
    var castScreenCloud: TextView? = null
    @BindView(R.id.castScreenType)
    @JvmField
    var castScreenType: TextView? = null
    @BindView(R.id.castScreenMode)
    @JvmField
    var castScreenMode: TextView? = null
    @BindView(R.id.castScreenStatus)
    @JvmField
    var castScreenStatus: TextView? = null
    @BindView(R.id.castScreenTheme)
    @JvmField
    var castScreenTheme: TextView? = null
    @BindView(R.id.castScreenNumbering)
    @JvmField
    var castScreenNumbering: TextView? = null
    /**
     * This id comes from a different R class than the other bound views.
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_more)
    @JvmField
    var toolbarMore: View? = null
    /**
     * Holds the desktop being displayed; a successful edit replaces it.
     */
    private var ssh: CastScreenDesktop? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_cast_screen_desktop)
        // Reads the extra under INTENT_DESKTOP, the same key this screen uses when it hands the
        // desktop to the edit screen.
        ssh = intent.getSerializableExtra(INTENT_DESKTOP) as CastScreenDesktop
        initLayout()
    }

    /**
     * Can be run more than once. The start and end rows are reset to GONE first, so only status 1
     * shows them again after a refresh. Each bound view is null-checked before use.
     */
    private fun initLayout() {
        if (toolbarMore != null) {
            // The more button, and with it the edit menu, is reachable only when the desktop is
            // editable.
            toolbarMore!!.visibility = if (ssh != null && ssh!!.isEditable) View.VISIBLE else View.GONE
        }
        if (llCastScreenStart != null) {
            llCastScreenStart!!.visibility = View.GONE
        }
        if (llCastScreenEnd != null) {
            llCastScreenEnd!!.visibility = View.GONE
        }
        if (castScreenNumbering != null) {
            castScreenNumbering!!.text = ssh?.seq
        }
        if (castScreenTheme != null) {
            castScreenTheme!!.text = ssh?.theme
        }
        if (castScreenStatus != null) {
            // status: 0 = permanent, 1 = time range, 2 = invalid
            castScreenStatus!!.text = when(ssh?.status) {
                0 -> {
                    "永久有效"
                }
                1 -> {
                    if (llCastScreenStart != null) {
                        llCastScreenStart!!.visibility = View.VISIBLE
                    }
                    if (llCastScreenEnd != null) {
                        llCastScreenEnd!!.visibility = View.VISIBLE
                    }
                    // These two time views are not bound fields, so they are looked up here each
                    // time status is 1.
                    val startTime = findViewById<TextView>(R.id.castScreenStartTime)
                    startTime.text = ssh?.availableStart ?: ""
                    val endTime = findViewById<TextView>(R.id.castScreenEndTime)
                    endTime.text = ssh?.availableEnd ?: ""
                    "时间范围生效"
                }
                2 -> {
                    "失效"
                }
                else -> {
                    ""
                }
            }
        }
        // The mode label repeats the truncated integer square root of pattern on both sides. For
        // example, 9 gives "3*3", and 8 gives sqrt 2.83, truncated to "2*2". Pattern 6 is
        // special-cased as "2*3".
        val doubles = ssh!!.pattern.toDouble()
        val num = sqrt(doubles).toInt().toString()
        if (castScreenMode != null) {
            castScreenMode!!.text = if (ssh != null && ssh!!.pattern == 6) {
                "2*3"
            } else {
                "$num*$num"
            }
        }
        if (castScreenType != null) {
            // Only interactMode 0 gets the display-only label; any other value gets the
            // interactive label.
            castScreenType!!.text = if (ssh != null && ssh!!.interactMode == 0) {
                "仅展示使用"
            } else {
                "展示同时可互动"
            }
        }

        if (castScreenCloud != null) {
            // Shows the size of the desktops list followed by a unit character.
            castScreenCloud!!.text = "${ssh?.desktops?.size}个"
        }
        if (castScreenCamear != null) {
            // The camera row is hidden for every desktop.
            castScreenCamear!!.visibility = View.GONE
        }
    }

    private fun showPopupMenu(view: View) {
        // Anchors the popup to the clicked more button and offsets it with the ToolbarMenuOffset
        // style.
        val popupMenu = PopupMenu(mContext, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
        val menu = popupMenu.menu
        // Icons are enabled on the menu before items are inflated into it.
        setMenuIconVisible(menu)
        popupMenu.inflate(R.menu.cast_screen_manage_menu)
        popupMenu.show()
        // Returns true for every item, marking the click consumed, but only the edit item does
        // anything.
        popupMenu.setOnMenuItemClickListener {item->

                if(item.itemId == R.id.item_edit){
                    val intent = Intent(this@ShowCastScreenDesktopActivity, EditCastScreenDesktopActivity::class.java)
                    // Passes the current desktop under the key the edit screen is expected to
                    // read.
                    intent.putExtra(INTENT_DESKTOP, ssh as Serializable?)
                    startActivityForResult(intent, EDIT_DESKTOP_REQ_CODE)
                    popupMenu.dismiss()
                }
            true
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setMenuIconVisible(menu: Menu) {
        // Acts only on MenuBuilder menus. It calls the method directly, then again through
        // reflection with the same argument. Any reflective exception is swallowed, so the popup
        // still shows.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
            try {

                JavaReflectionUtils.invoke(
                        menu, "setOptionalIconsVisible", arrayOf<Class<*>>(java.lang.Boolean.TYPE), arrayOf(true)
                )
            } catch (e: Exception) {

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit result is handled. Note that the returned desktop is read under
        // "desktop", not INTENT_DESKTOP.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_DESKTOP_REQ_CODE) {
            ssh = data!!.getSerializableExtra("desktop") as CastScreenDesktop
            initLayout()
        }
    }

    /**
     * One handler serves three views and dispatches on the clicked view's id.
     */
    @OnClick(R.id.login_btn, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, zenmeto.cn.xiaohui.rc.R.id.toolbar_more)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.login_btn -> {
                openScanActivity()
            }
            zenmeto.cn.xiaohui.rc.R.id.toolbar_back -> {
                onBackPressed()
            }
            zenmeto.cn.xiaohui.rc.R.id.toolbar_more -> {
                showPopupMenu(view)
            }
        }
    }

    private fun openScanActivity() {
        // The scanner starts only inside onRequest, after the status check invokes the listener.
        checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
            override fun onRequest() {
                val intent = Intent(this@ShowCastScreenDesktopActivity,
                        ScanExplicitQrCodeActivity::class.java)
                // Both the types list and the params map are sent as Serializable extras.
                intent.putExtra("types", ListUtils.asArrayList("10", "41") as Serializable)
                val params: MutableMap<String, String> = HashMap()
                params["business_type"] = "21"

                // Falls back to an empty string when ssh or its id is null.
                params["business_ref_id"] = ssh?.id ?: ""
                intent.putExtra("info", params as Serializable)
                startActivity(intent)
            }
        })
    }

    companion object {
        /**
         * Matched in onActivityResult to recognize results from the edit screen.
         */
        private const val EDIT_DESKTOP_REQ_CODE = 1
        /**
         * Public so that callers put the desktop under the same key onCreate reads.
         */
        const val INTENT_DESKTOP = "screen_cast"
    }
}
