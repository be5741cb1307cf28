/*
 * Holds one card's fields, many renamed from their constructor parameters, and splits them into
 * fields fixed at construction and fields the set methods can change. Only cardId, qrCodeUrl,
 * backgroundUrl, shareUrl, isSupport2XXServerVersion and memo keep their parameter names, and
 * backgroundUrl is the only one of those that can be reassigned directly. Most other properties
 * copy a parameter once, so later changes go only to the property.
 */
package zenmeto.cn.xiaohui.presenter

import java.io.Serializable

/**
 * A personal card as the card screens show and edit it (built by MyPersonalCardPresenter from the
 * card detail or from an enterprise contact). The edit screen changes the fields through the set
 * methods while the user types; it is passed between screens as a Serializable extra.
 */
class PersonalCardViewModel(
    val cardId: Long,
    avatarUrl: String,
    val qrCodeUrl: String,
    var backgroundUrl: String,
    name: String,
    mainNickname: String,
    nicknames: String,
    branches: String,
    mobile: String,
    email: String,
    introduction: String,
    company: String,
    position: String,
    officialPosition: String = "",
    location: String,
    val shareUrl: String,
    publicName: Boolean,
    publicMobile: Boolean,
    publicEmail: Boolean,
    publicIntroduction: Boolean,
    publicCompany: Boolean,
    publicPosition: Boolean,
    publicLocation: Boolean,
    publicNickname: Boolean,
    publicBranch: Boolean,
    val isSupport2XXServerVersion: Boolean,
    val memo: String,
    tags: String,
    jobnum: String = "",
    remark: String = ""
) : Serializable {
    val avatarUrl: String = avatarUrl
    /**
     * Renamed on the way in: mainNickname becomes nickName and nicknames becomes allNickNames, so
     * a card built with mainNickname "A" reads nickName "A".
     */
    val nickName: String = mainNickname
    val allNickNames: String = nicknames
    val branches: String = branches
    val officialPosition: String = officialPosition
    /**
     * publicName and publicIntroduction have no set method, unlike the other public flags, so they
     * keep their constructed values.
     */
    val publicName: Boolean = publicName
    val publicIntroduction: Boolean = publicIntroduction
    /** The remark the viewer gave this person. */
    val remark: String = remark
    val toTagsStr: String = tags
    val jobNum: String = jobnum
    /**
     * Always false, whatever was passed; no constructor parameter feeds it.
     */
    val useDefaultBackground: Boolean = false

    /**
     * Readable by anyone but written only through the matching set method below, which accepts any
     * value, empty strings included, without checks.
     */
    var name: String = name
        private set
    var mobile: String = mobile
        private set
    var email: String = email
        private set
    var introduction: String = introduction
        private set
    var companyName: String = company
        private set
    var position: String = position
        private set
    var location: String = location
        private set
    var publicMobile: Boolean = publicMobile
        private set
    var publicEmail: Boolean = publicEmail
        private set
    var publicCompany: Boolean = publicCompany
        private set
    var publicPosition: Boolean = publicPosition
        private set
    var publicLocation: Boolean = publicLocation
        private set
    var publicNickName: Boolean = publicNickname
        private set
    var publicBranch: Boolean = publicBranch
        private set

    /**
     * Each set method replaces one property without validation; setCompanyName("B") on a card
     * built with company "A" makes companyName "B", and the constructor's value is not kept
     * anywhere.
     */
    fun setName(value: String) { name = value }
    fun setMobile(value: String) { mobile = value }
    fun setEmail(value: String) { email = value }
    fun setIntroduction(value: String) { introduction = value }
    fun setCompanyName(value: String) { companyName = value }
    fun setPosition(value: String) { position = value }
    fun setLocation(value: String) { location = value }
    fun setPublicMobile(value: Boolean) { publicMobile = value }
    fun setPublicEmail(value: Boolean) { publicEmail = value }
    fun setPublicCompany(value: Boolean) { publicCompany = value }
    fun setPublicPosition(value: Boolean) { publicPosition = value }
    fun setPublicLocation(value: Boolean) { publicLocation = value }
    fun setPublicNickName(value: Boolean) { publicNickName = value }
    fun setPublicBranch(value: Boolean) { publicBranch = value }
}
