/*
 * Holds one hot-news list item with value equality. Every field takes part in equals, and the same
 * fields feed hashCode, so equal items always hash alike.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class HotNewsDataItemPojo : Serializable {
    /**
     * Defaults to an empty string rather than null, so hashCode can call id.hashCode() directly.
     */
    var id:String = ""
    var title:String? = null  //标题
    var resourceId = -1 //	图片资源id
    var resourceName:String? = null  //	图片名称
    var author:String? = null  //	作者
    var isTop:Int? = null  //	是否头条
    var newTime:String? = null //	发布时间
    var coverImg:String? = null  //	封面图片
    var likeCount:Int = 0  //	点赞数
    var discussCount:Int = 0  //	评论数
    var jumpLink:String? = null  //	跳转链接

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a base instance, even
        // when every field matches.
        if (javaClass != other?.javaClass) return false

        other as HotNewsDataItemPojo

        if (id != other.id) return false
        if (title != other.title) return false
        if (resourceId != other.resourceId) return false
        if (resourceName != other.resourceName) return false
        if (author != other.author) return false
        if (isTop != other.isTop) return false
        if (newTime != other.newTime) return false
        if (coverImg != other.coverImg) return false
        if (likeCount != other.likeCount) return false
        if (discussCount != other.discussCount) return false
        if (jumpLink != other.jumpLink) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, with null
     * fields adding 0; Int fields add their own value.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + resourceId
        result = 31 * result + (resourceName?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (isTop?.toInt() ?: 0)
        result = 31 * result + (newTime?.hashCode() ?: 0)
        result = 31 * result + (coverImg?.hashCode() ?: 0)
        result = 31 * result + likeCount
        result = 31 * result + discussCount
        result = 31 * result + (jumpLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HotNewsDataItemPojo(id='$id', title=$title, resourceId=$resourceId, resourceName=$resourceName, author=$author, isTop=$isTop, newTime=$newTime, coverImg=$coverImg, likeCount=$likeCount, discussCount=$discussCount, jumpLink=$jumpLink)"
    }


}
