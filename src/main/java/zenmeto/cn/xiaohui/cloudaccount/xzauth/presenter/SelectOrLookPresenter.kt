/*
 * Loads the user's cloud accounts for a selecting or viewing screen and hands them to the view as
 * groups of accounts. getCloudList drives the flow: it shows loading, asks AllCloudAccountService
 * for the list, converts the result to CloudAccount925Info groups, drops two kinds of group, and
 * passes the list to the view. When a PowerDeviceDetailPojo was given to the constructor, sortList
 * first narrows each group to the account ids that detail lists. Without one, every converted
 * account is shown.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.bean.CloudItemsInfo
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountHandlerDataConvertUtil
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class SelectOrLookPresenter : BasePresenterImpl<SelectOrLookProtocol.View>, SelectOrLookProtocol.Presenter {

    /**
     * Device detail whose comma-separated id fields limit which accounts are listed; null means no
     * limit.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null
    val dataConvertUtil = AllCloudAccountHandlerDataConvertUtil()
    constructor(view: SelectOrLookProtocol.View,mPdDetail :PowerDeviceDetailPojo?) : super(view) {
        this.mPdDetail = mPdDetail
    }

    override fun getCloudList() {
        view.showLoading("正在加载");
        AllCloudAccountService.getInstance().getCloudAccountList(object : AllCloudAccountService.GetCloudAccountListener {
            override fun callback(itemInfo: CloudItemsInfo) {
                view.dismissLoading();
                itemInfo.apply {
                    // An empty result ends the flow with the empty-list view, and no conversion
                    // takes place.
                    val cloudAccountListData = getDatasByType(false);
                    if (cloudAccountListData.isEmpty()) {
                        view.showEmptyList("没有数据");
                        return;
                    }
                    val list = dataConvertUtil.convert925BeanList(false, cloudAccountListData);

                    // meeting and embedded accounts are not offered here
                    list.iterator().apply {
                        // Removing through the iterator lets whole groups be dropped while walking
                        // the list without skipping any element.
                        while (hasNext()){
                            val next = next();
                            if (next.headBean.desUrl == "https://help.example/html/help/sphy.html" || next.headBean.desUrl == "https://help.example/html/help/zhiru.html"){
                               remove()
                            }
                        }
                    }
                    if (mPdDetail != null){
                        view.setList(sortList(list));
                    }else{
                        view.setList(list);
                    }
                }
            }

        }, object : BizFailListener {
            override fun callback(code: Int, msg: String?) {
                // Every service failure shows the same empty-list state as an empty result,
                // whatever its code or message.
                view.dismissLoading();
                view.showEmptyList("没有数据");
            }

        })
    }

    /**
     * Filters rather than reorders. Groups keep their order, and each group's datas is replaced in
     * place by the accounts whose id appears in the list mapped to that group's help-page address.
     * For example, with desktop_ids "a,b" and a desktop group holding ids a and c, only a remains.
     * A group whose address has no entry ends with empty datas, whether its id field was null or
     * it is another kind. The same list object is returned.
     */
    fun sortList(list:List<AllCloudAccount925Adapter.CloudAccount925Info>):List<AllCloudAccount925Adapter.CloudAccount925Info>{
        if (mPdDetail != null && !CommonUtils.isListEmpty(list)){
            val meetingIds = mPdDetail?.meeting_ids?.split(",");
            val desktopIds = mPdDetail?.desktop_ids?.split(",");
            val desktopGroupIds = mPdDetail?.desktop_group_ids?.split(",");
            val thirdpartyIds = mPdDetail?.thirdparty_ids?.split(",");
            val desktopFileIds = mPdDetail?.desktop_file_ids?.split(",");
            val desktopPlayIds = mPdDetail?.desktop_play_ids?.split(",");
            val sshIds = mPdDetail?.ssh_ids?.split(",");
            val vncIds = mPdDetail?.vnc_ids?.split(",");
            // account type (by its help page) -> ids allowed for the device
            val mutableMapOf = mutableMapOf<String,List<String>>()
            if (desktopIds != null){
                mutableMapOf["https://help.example/html/help/yunzhuom.html"] = desktopIds;
            }
            if (desktopGroupIds != null){
                mutableMapOf["https://help.example/html/help/yunzhuomz.html"] = desktopGroupIds;
            }
            if (thirdpartyIds != null){
                mutableMapOf["https://help.example/html/help/wzzh.html"] = thirdpartyIds;
            }
            if (desktopFileIds != null){
                mutableMapOf["https://help.example/html/help/yzmwj.html"] = desktopFileIds;
            }
            if (desktopPlayIds != null){
                mutableMapOf["https://help.example/html/help/tpzm.html"] = desktopPlayIds;
            }
            if (sshIds != null){
                mutableMapOf["https://help.example/html/help/ssh.html"] = sshIds;
            }
            if (vncIds != null){
                mutableMapOf["https://help.example/html/help/vnc.html"] = vncIds;
            }
            if (meetingIds != null){
                mutableMapOf["https://help.example/html/help/sphy.html"] = meetingIds;
            }

            // Groups that already have no accounts are left untouched.
            list.forEach { cl ->
                if (!CommonUtils.isListEmpty(cl.datas)){
                    val ids = mutableListOf<AbstractCloudAccount>();
                    val d = mutableMapOf[cl.headBean.desUrl];
                    cl.datas.forEach {
                        if (d != null){
                            if (d.contains(it.id)){
                                ids.add(it);
                            }
                        }
                    }
                    // Assigned even when nothing matched, so a group can end up empty but still
                    // stays in the list.
                    cl.datas = ids
                }
            }
        }
        return list;
    }
}
