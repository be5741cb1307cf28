/*
 * Gathers string identifiers as compile-time constants on a companion object, so callers compare
 * against ChameleonType.X instead of raw literals. Every value equals its constant's name except
 * two. NEW_WATER_FALL_ITEM holds "WATER_FALL_ITEM2". CLASSIFIED_CATALOG's value is spelled
 * "CLASSIFIED_CATELOG", and comparisons see that value, not the name.
 */
package zenmeto.com

/**
 * The class keeps no instance state. Kotlin inlines const val values into callers at compile time,
 * so changing a value needs those callers recompiled to take effect.
 */
class ChameleonType {

    companion object {
        const val COMMON_HEADER = "COMMON_HEADER"
        const val COMMON_TITLE = "COMMON_TITLE"
        const val COMMON_BUTTON = "COMMON_BUTTON"
        const val FLEXIBLE_CATALOG = "FLEXIBLE_CATALOG"
        const val BANNER = "BANNER"
        const val FULL_SCREEN_BANNER = "FULL_SCREEN_BANNER"
        const val GRID_MODULE = "GRID_MODULE"
        @Deprecated("PowerFace后废弃, 整合成LIST_MODULE")
        const val TABULATION = "TABULATION"
        const val HOT_NEWS_MODULE = "HOT_NEWS_MODULE"
        const val LIST_MODULE = "LIST_MODULE"
        const val LANE_MODULE = "LANE_MODULE"
        const val IMAGE_MODULE = "IMAGE_MODULE"
        const val TEXT_MODULE = "TEXT_MODULE"
        const val SKIN_MODULE = "SKIN_MODULE"
        const val FILE_MODULE = "FILE_MODULE"

        /**
         * All five mode values begin with "HOT_NEWS_MODULE", so a prefix test on HOT_NEWS_MODULE
         * would also match these.
         */
        const val HOT_NEWS_MODULE_NORMAL_MODE = "HOT_NEWS_MODULE_NORMAL_MODE"
        const val HOT_NEWS_MODULE_BANNER_MODE = "HOT_NEWS_MODULE_BANNER_MODE"
        const val HOT_NEWS_MODULE_HEADLINE_MODE = "HOT_NEWS_MODULE_HEADLINE_MODE"
        const val HOT_NEWS_MODULE_LEFT_SUMMARY_MODE = "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE"
        const val HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE = "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE"
        const val H5_WINDOW = "H5_WINDOW"
        const val CUSTOM_H5_TAB = "CUSTOM_H5_TAB"
        const val GRID_SLIDE = "GRID_SLIDE"
        @Deprecated("Power face后改用: LANE_MODULE")
        const val INTEGRATED_GRID_SLIDE = "INTEGRATED_GRID_SLIDE"
        @Deprecated("PowerFace后废弃, 整合成LIST_MODULE")
        const val INTEGRATED_TABULATION = "INTEGRATED_TABULATION"
        const val MAP_MODULE = "MAP_MODULE"
        const val VIDEO_MODULE = "VIDEO_MODULE"
        const val PLUGIN_MODULE = "PLUGIN_MODULE"
        const val HUGE_WATER_FALL = "HUGE_WATER_FALL"
        /**
         * WATER_FALL_ITEM and NEW_WATER_FALL_ITEM differ only by the trailing "2" in the value,
         * which the constant name does not show.
         */
        const val WATER_FALL_ITEM = "WATER_FALL_ITEM"
        const val NEW_WATER_FALL_ITEM = "WATER_FALL_ITEM2" //新老瀑布流分别使用的边框id
        /**
         * The value keeps the spelling CATELOG while the name says CATALOG.
         */
        const val CLASSIFIED_CATALOG = "CLASSIFIED_CATELOG"
        const val HOME_PERSONAL_PROFILE = "HOME_PERSONAL_PROFILE"
        const val HOME_TODO_AFFAIRS = "HOME_TODO_AFFAIRS"
        const val NOTICE_BOARD= "NOTICE_BOARD"
        const val HOME_DILIGENCE= "HOME_DILIGENCE"
        const val HOME_NOTICE_BOARD= "HOME_NOTICE_BOARD"
        const val HOME_CHAT= "HOME_CHAT"
        /**
         * Ten ORIGINAL_ entries follow; eight end in _TAB, while ORIGINAL_ADDRESS_LIST and
         * ORIGINAL_NOTICE_BOARD do not, and both also exist without the prefix.
         */
        const val ORIGINAL_HOME_TAB= "ORIGINAL_HOME_TAB"
        const val ORIGINAL_CHAT_TAB= "ORIGINAL_CHAT_TAB"
        const val ORIGINAL_SHOP_TAB= "ORIGINAL_SHOP_TAB"
        const val ORIGINAL_MEETING_TAB= "ORIGINAL_MEETING_TAB"
        const val ORIGINAL_NFJG_TAB= "ORIGINAL_NFJG_TAB"
        const val ORIGINAL_CLOUD_TAB= "ORIGINAL_CLOUD_TAB"
        const val ORIGINAL_DESKTOP_TAB= "ORIGINAL_DESKTOP_TAB"
        const val ORIGINAL_MINE_TAB= "ORIGINAL_MINE_TAB"
        const val ORIGINAL_ADDRESS_LIST= "ORIGINAL_ADDRESS_LIST"
        const val ORIGINAL_NOTICE_BOARD = "ORIGINAL_NOTICE_BOARD"
        const val ME_PERSONAL_PROFILE = "ME_PERSONAL_PROFILE"
        const val ADDRESS_LIST = "ADDRESS_LIST"
        const val CLOUD_ENTRANCE_1 = "CLOUD_ENTRANCE_1"
        const val IMAGE_MODULE_FROM1 = "IMAGE_MODULE_FROM1" //图片添加-本地网格图片
        const val IMAGE_MODULE_FROM2 = "IMAGE_MODULE_FROM2" //图片添加-本地大图
        const val IMAGE_MODULE_FROM3 = "IMAGE_MODULE_FROM3" //其他
        const val VIDEO_TOP_MODULE = "VIDEO_TOP_MODULE" //顶部视频
        const val MY_CLOUD_MODULE = "MY_CLOUD_MODULE"
        const val HOT_SPOT_MODULE = "HOT_SPOT_MODULE"
        const val IMAGE_LIST = "IMAGE_LIST"
        const val DIVIDER_MODULE = "DIVIDER_MODULE"
        /**
         * Unlike INTEGRATED_GRID_SLIDE, this value is not deprecated, although it starts with that
         * string.
         */
        const val INTEGRATED_GRID_SLIDE_INDIVIDUAL = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
        const val CLOUD_ACCOUNT_GROUP = "CLOUD_ACCOUNT_GROUP"
    }
}
