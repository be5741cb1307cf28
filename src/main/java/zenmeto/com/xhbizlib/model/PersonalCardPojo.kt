package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A personal (business) card: the owner's details, which of them are public, the card's images
 * and links, and my remark and tags for its owner.
 */
class PersonalCardPojo : Serializable {
    @SerializedName("card_id")
    var cardId: Long = 0
    var avatarUrl: String? = null
    var qrcodeUrl: String? = null
    var backgroundUrl: String? = null
    var shareUrl: String? = null
    var name: String? = null
    var nicknames: List<String>? = null
    var branches: List<String>? = null
    var mobile: String? = null
    var email: String? = null
    var introduction: String? = null
    var company: String? = null
    var position: String? = null
    var officialPosition: String? = null
    var location: String? = null
    var jobnum: String? = null
    var remark: String? = null
    var publicName: Boolean = false
    var publicMobile: Boolean = false
    var publicEmail: Boolean = false
    var publicIntroduction: Boolean = false
    var publicCompany: Boolean = false
    var publicPosition: Boolean = false
    var publicLocation: Boolean = false
    var publicNickname: Boolean = false
    var publicBranch: Boolean = false
    var toRemark: String? = null
    var toTags: List<Tag>? = null

    /**
     * A tag I gave the card's owner.
     */
    class Tag : Serializable {
        var name: String = ""
        var title: String = ""
    }
}
