/*
 * Holds one panel description as a serializable bag of generic slots: text, flags, images, a
 * route, numbers, free-form properties and nested child panels. equals and hashCode compare
 * content field by field in the same order, recursing into children through List equality. hideTop
 * takes part in neither, and toString also leaves out children.
 */
package zenmeto.com.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * equals checks javaClass, so an instance of a subclass never equals a plain PanelPojo, even with
 * identical fields.
 */
open class PanelPojo : Serializable {

    var type:String?=null
    /**
     * -1 is the starting value when no pid has been set.
     */
    var pid:Long=-1L
    var bubble: Boolean =false
    var title:String?=null
    var text1:String?=null
    var text2:String?=null
    var text3:String?=null
    var text4:String?=null
    var text5:String?=null

    var boolean1: Boolean =false
    var boolean2: Boolean =false
    var boolean3: Boolean =false
    var hideTop: Boolean =false

    var route:String?=null
    var background:String?=null
    var ratio:Float=0f
    var image1:String?=null
    var image2:String?=null
    var color:String?=null
    var int1:Int=0
    var long1:Long=0L

    var children:List<PanelPojo>?=null
    var properties:MutableMap<String,String>?=null



    /**
     * extra counts in equals and hashCode, so whatever object is stored here decides equality
     * through its own equals.
     */
    var extra:Any?=null

    /**
     * Under Gson, the JSON key image_loop1 fills this property, and image_loop2 fills the next
     * one.
     */
    @SerializedName("image_loop1")
    var imageLoop1:Int?=null
    @SerializedName("image_loop2")
    var imageLoop2:Int?=null

    /**
     * This is the only constructor, so every instance is created with a type, which may be null.
     */
    constructor(type: String?) {
        this.type = type

    }

    override fun toString(): String {
        return "PanelPojo(type=$type, pid=$pid, bubble=$bubble, title=$title, text1=$text1, text2=$text2, text3=$text3, text4=$text4, text5=$text5, boolean1=$boolean1, boolean2=$boolean2, boolean3=$boolean3, route=$route, background=$background, ratio=$ratio, image1=$image1, image2=$image2, color=$color, int1=$int1, long1=$long1, properties=$properties, extra=$extra, imageLoop1=$imageLoop1, imageLoop2=$imageLoop2)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PanelPojo

        if (type != other.type) return false
        if (pid != other.pid) return false
        if (bubble != other.bubble) return false
        if (title != other.title) return false
        if (text1 != other.text1) return false
        if (text2 != other.text2) return false
        if (text3 != other.text3) return false
        if (text4 != other.text4) return false
        if (text5 != other.text5) return false
        if (boolean1 != other.boolean1) return false
        if (boolean2 != other.boolean2) return false
        if (boolean3 != other.boolean3) return false
        if (route != other.route) return false
        if (background != other.background) return false
        // ratio is compared as a number rather than by its bits.
        if (ratio != other.ratio) return false
        if (image1 != other.image1) return false
        if (image2 != other.image2) return false
        if (color != other.color) return false
        if (int1 != other.int1) return false
        if (long1 != other.long1) return false
        if (children != other.children) return false
        if (properties != other.properties) return false
        if (extra != other.extra) return false
        if (imageLoop1 != other.imageLoop1) return false
        if (imageLoop2 != other.imageLoop2) return false

        return true
    }

    /**
     * Fields feed a 31-based running sum, and null fields add 0. For example, with type null,
     * result starts at 0. pid -1 then hashes as (-1 xor (-1 ushr 32)) truncated to Int, which is
     * 0, so result is still 0 after that step.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + pid.hashCode()
        result = 31 * result + bubble.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text1?.hashCode() ?: 0)
        result = 31 * result + (text2?.hashCode() ?: 0)
        result = 31 * result + (text3?.hashCode() ?: 0)
        result = 31 * result + (text4?.hashCode() ?: 0)
        result = 31 * result + (text5?.hashCode() ?: 0)
        result = 31 * result + boolean1.hashCode()
        result = 31 * result + boolean2.hashCode()
        result = 31 * result + boolean3.hashCode()
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + ratio.hashCode()
        result = 31 * result + (image1?.hashCode() ?: 0)
        result = 31 * result + (image2?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        // An Int's hash is the value itself, so int1 is added directly.
        result = 31 * result + int1
        result = 31 * result + long1.hashCode()
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (properties?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        // A null imageLoop counts as 0 here, so null and 0 hash alike although equals tells them
        // apart.
        result = 31 * result + (imageLoop1 ?: 0)
        result = 31 * result + (imageLoop2 ?: 0)
        return result
    }


}
