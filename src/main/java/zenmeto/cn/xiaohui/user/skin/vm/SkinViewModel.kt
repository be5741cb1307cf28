/*
 * Exposes the skin lists and skin switching to the UI through LiveData. The three list getters
 * each run one repository call through toFlow and deliver its result into their own LiveData. The
 * apply, try, cancel, enterprise and market actions share two channels. skinLoadStatus carries
 * progress codes. skinUseStatus carries the outcome, as a SkinApplyStatus whose number tells
 * observers which action finished. The companion reads and writes a stored boolean flag.
 */
package zenmeto.cn.xiaohui.user.skin.vm

import androidx.lifecycle.MutableLiveData

import com.lanvalor.xhbase.mvvm.MvvmViewModel

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.skin.bo.SkinApplyStatus
import zenmeto.cn.xiaohui.user.skin.bo.SkinItem

class SkinViewModel : MvvmViewModel() {
    private val skinRepository = SkinApiRepository.instance

    val personalSkinList = MutableLiveData<ArrayList<SkinItem>>()
    val enterpriseSkinList = MutableLiveData<ArrayList<SkinItem>>()
    val marketSkinList = MutableLiveData<ArrayList<SkinItem>>()

    val skinUseStatus = MutableLiveData<SkinApplyStatus>()
    /**
     * Carries only the companion's codes: SKIN_SWITCHING or SKIN_FETCHING before a request, then
     * CANCEL_LOADING or SHOW_GET_SKIN_SUCCESS after it.
     */
    val skinLoadStatus = MutableLiveData<Int>()
    fun getPersonalSkinList() {
        toFlow(personalSkinList) {
            skinRepository.getPersonalSkinList()
        }
    }

    fun getEnterpriseSkinList() {
        toFlow(enterpriseSkinList) {
            skinRepository.getEnterpriseSkinList()
        }
    }

    fun getMarketSkinList() {
        toFlow(marketSkinList) {
            skinRepository.getMarketSkinList()
        }
    }

    fun applyPersonalSkin(skinId:Int){
        // The progress code is posted before the block runs; the follow-up code comes from inside
        // the block, after the repository call and the flag save, so it is not posted if either of
        // those throws.
        skinLoadStatus.postValue(SKIN_SWITCHING)
        toFlow(skinUseStatus, false){
            skinRepository.setSkinUse(skinId)
            saveSkinControlFlag(true)
            skinLoadStatus.postValue(CANCEL_LOADING)
            // Number 1 marks a personal apply; try posts 3, cancel 5, enterprise 2 and market 4,
            // so observers tell the actions apart by this value.
            SkinApplyStatus(skinApplyStatus = 1)
        }
    }


    fun tryPersonalSkin(skinId:Int){
        skinLoadStatus.postValue(SKIN_SWITCHING)
        toFlow(skinUseStatus, false){
            skinRepository.setSkinUse(skinId)
            // Trying a skin saves the flag just as applying does.
            saveSkinControlFlag(true)
            skinLoadStatus.postValue(CANCEL_LOADING)
            SkinApplyStatus(skinApplyStatus = 3)
        }
    }

    fun cancelPersonSkin(){
        skinLoadStatus.postValue(SKIN_SWITCHING)
        toFlow(skinUseStatus, false){
            skinRepository.cancelSkinUse()
            saveSkinControlFlag(true)
            skinLoadStatus.postValue(CANCEL_LOADING)
            SkinApplyStatus(skinApplyStatus = 5)
        }
    }

    fun applyEnterpriseSkin(skinId:Int){
        skinLoadStatus.postValue(SKIN_SWITCHING)
        toFlow(skinUseStatus, false){
            skinRepository.setEnterpriseSkinUse(skinId)
            saveSkinControlFlag(true)
            skinLoadStatus.postValue(CANCEL_LOADING)
            SkinApplyStatus(skinApplyStatus = 2)
        }
    }

    fun getSkinFromMarket(skinId:Int){
        skinLoadStatus.postValue(SKIN_FETCHING)
        toFlow(skinUseStatus, false){
            val result = skinRepository.getSkinFromMarket(skinId)
            // Unlike the switching actions, this posts SHOW_GET_SKIN_SUCCESS instead of
            // CANCEL_LOADING, leaves the flag alone and passes the fetched item on.
            skinLoadStatus.postValue(SHOW_GET_SKIN_SUCCESS)
            SkinApplyStatus(skinApplyStatus = 4,skinItem = result)
        }
    }


    companion object{
        // The flag is stored per chat server and per IM account
        @JvmStatic
        fun getSkinControlFlag(): Boolean {
            // The key joins the constant, the server id and the IM name with no separator. The
            // getter and saveSkinControlFlag must build it identically in the same
            // "skin_chameleon" store.
            return KeyValueDao.getDao("skin_chameleon").getBoolean(
                    SKIN_PROPERTIES_SETTING_FLAG + ChatServerService.getInstance().currentChatServerId + UserService.getInstance().currentIMName)
        }

        @JvmStatic
        fun saveSkinControlFlag(control: Boolean) {
            KeyValueDao.getDao("skin_chameleon").save(
                    SKIN_PROPERTIES_SETTING_FLAG + ChatServerService.getInstance().currentChatServerId + UserService.getInstance().currentIMName,
                    control)
        }

        private const val SKIN_PROPERTIES_SETTING_FLAG = "SKIN_PROPERTIES_SETTING_FLAG"

        const val SKIN_FETCHING = 1
        const val SKIN_SWITCHING = 2
        const val CANCEL_LOADING = 3
        const val SHOW_GET_SKIN_SUCCESS = 4
    }
}
