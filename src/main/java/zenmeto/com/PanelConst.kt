/*
 * Defines the text keys that name panel, skin and module settings, plus a few value codes that are
 * compared against what is stored under those keys. Everything sits in the companion object as
 * const val, so callers use PanelConst.X without an instance and get the value at compile time.
 * Most codes are short digit strings, and the same text appears in several groups: TRUE,
 * LINE_DASH, DIVIDER_MODULE_MODE_LINE, DIVIDER_MODULE_ALIGN_LEFT and IMAGE_MODULE_DISPLAY_MODE_1
 * all equal "1". A code therefore only means something together with the key it was read under.
 * There are no methods and no mutable state.
 */
package zenmeto.com

/**
 * The class has no members of its own and keeps no state. An instance gives access to nothing, so
 * every value is reached through the companion, for example PanelConst.SKIN_MODULE.
 */
class PanelConst {
    /**
     * Each entry is a const val, so the compiler copies its value into every place that uses it.
     * Code compiled against an old value keeps that value until it is rebuilt. Renaming a constant
     * changes only the source. Editing its text changes which stored setting is addressed, so the
     * existing spelling of each string has to be kept for lookups to keep matching.
     */
    companion object{

        /**
         * The text of this key is identical to the constant's name. Most other keys here use
         * lowercase words joined by underscores.
         */
        const val KEY_OF_PANEL_ID = "KEY_OF_PANEL_ID"
        /**
         * 面板换肤URL
         */
        const val SKIN_MODULE  = "skin_module"
        /**
         * 基准主题色
         */
        const val SKIN_BASE_COLOR="skin_base_color"

        /**
         * 切换账号Loading
         */
        const val SKIN_SWITCH_LOADING_URL="skin_switch_account_url"

        /**
         * 页面刷新
         */
        const val SKIN_PAGE_REFRESH_LOADING_URL  = "skin_page_refresh_url"
        /**
         * 页面加载Loading
         */
        const val SKIN_PAGE_LOADING_URL   = "skin_page_load_url"
        /**
         * 升级更新检查加载
         */
        const val SKIN_CHECK_APP_UPDATE_LOADING_URL = "skin_check_update_url"


        /**
         * 标题文字颜色
         */
        const val SKIN_TOAST_TITLE_COLOR  = "skin_toast_title_color"
        /**
         * 对话框背景色
         */
        const val SKIN_TOAST_BACKGROUND_COLOR   = "skin_toast_background_color"
        /**
         * 对齐方式
         */
        const val SKIN_TOAST_TITLE_GRAVITY   = "skin_toast_title_align_type"
        /**
         * 文字大小
         */
        const val   SKIN_TOAST_TITLE_SIZE  = "skin_toast_title_size"
        /**
         * toast
         */
        const val SKIN_TOAST_TITLE_GRAVITY_CENTER   = 0

        /**
         * Unlike the text codes elsewhere in this object, the toast gravity codes are Int: CENTER
         * is 0, TOP is 1 and BOTTOM is 2. A value read as the string "1" does not equal
         * SKIN_TOAST_TITLE_GRAVITY_TOP until it is converted to an integer.
         */
        const val SKIN_TOAST_TITLE_GRAVITY_TOP  = 1

        const val SKIN_TOAST_TITLE_GRAVITY_BOTTOM   = 2

        /**
         * Unlike the neighbouring skin keys, this text has no skin_ prefix, so a search by that
         * prefix will not find it.
         */
        const val SKIN_NAME = "text1"




        /**
         * 常用模块
         */

        /**
         * 直播模块TYPE数量
         */
        const val VIDEO_MODULE_TYPE_NUM = "video_module_type_num"

        /**
         * 直播模块评论Y
         */
        const val VIDEO_MODULE_COMMENT = "video_module_comment"

        /**
         * 组件是否显示
         */
        const val VIDEO_MODULE_COMMENT_DISPLAY = "video_module_comment_display"

        /**
         * 直播模块评论位置
         */
        const val VIDEO_MODULE_COMMENT_LOCATION = "video_module_comment_location"

        /**
         * 标题对齐
         */
        const val COMMON_MODULE_TITLE_ALIGN  = "common_module_title_align"
        /**
         * 背景URL
         */
        const val COMMON_MODULE_TITLE_BACKGROUND_URL  = "common_module_title_background_url"
        /**
         * 背景色
         */
        const val COMMON_MODULE_TITLE_BACKGROUND_COLOR  = "common_module_title_background_color"
        /**
         * 背景类型
         */
        const val COMMON_MODULE_TITLE_BACKGROUND_URL_TYPE   = "common_module_title_background_url_type"
        /**
         * 主标题文字大小
         */
        const val COMMON_MODULE_TITLE_TEXT_SIZE  = "common_module_title_text_size"

        /**
         * 内容文字颜色
         */
        const val COMMON_MODULE_TEXT_COLOR   = "common_module_text_color"
        /**
         * 是否隐藏顶部线条
         */
        const val COMMON_MODULE_HIDE_TOP_STROKE  = "common_module_hide_hide_top_stroke"


        /**
         * 自定义线条样式
         */
        const val COMMON_MODULE_ITEM_LINE_TYPE  = "common_module_item_line_type"

        /**
         * 单元格内边距
         */
        const val COMMON_MODULE_PADDING   = "common_module_padding"

        /**
         * 单元格高度
         */
        const val COMMON_MODULE_ITEM_HEIGHT   = "common_module_item_height"
        /**
         * 行数
         */
        const val COMMON_MODULE_ROW_NUMBER  = "common_module_row_number"

        /**
         * 是否显示标题
         */
        const val COMMON_MODULE_TITLE_DISPLAY   = "common_module_title_display"


        /**
         * 是否显示子标题
         */
        const val COMMON_MODULE_SUB_TITLE  = "common_module_sub_title"

        /**
         * The text of COMMON_MODULE_SUB_TITLE is a leading part of both this key and
         * COMMON_MODULE_SUB_ICON's neighbour texts. Any matching by prefix instead of by
         * whole-string equality would treat these keys as one.
         */
        const val COMMON_MODULE_SUB_TITLE_ROUTE   = "common_module_sub_title_route"


        const val COMMON_MODULE_SUB_ICON = "common_module_sub_icon"

        /**
         * 子标题文字颜色
         */
        const val COMMON_MODULE_SUB_TITLE_TEXT_COLOR   = "common_module_sub_title_text_color"

        /**
         * 子标题文字大小
         */
        const val COMMON_MODULE_SUB_TITLE_TEXT_SIZE  = "common_module_sub_title_text_size"



        /**
         * 列表显示行数
         */
        const val LIST_MODULE_ROW_NUMBER   = "list_module_row_number"
        /**
         * 内容是否显示
         */
        const val LIST_MODULE_ITEM_TITLE_DISPLAY   = "list_module_item_title_display"

        /**
         * 右箭头是否显示
         */
        const val LIST_MODULE_ITEM_ARROW_DISPLAY = "list_module_item_arrow_display"

        /**
         * 描述是否显示
         */
        const val LIST_MODULE_ITEM_DESC_DISPLAY  = "list_module_item_desc_display"

        /**
         * icon是否显示
         */
        const val LIST_MODULE_ITEM_ICON_DISPLAY   = "list_module_item_icon_display"
        /**
         * 海报片附带标题是否显示
         */
        const val LIST_MODULE_ITEM_GROUP_TITLE_DISPLAY  = "list_module_item_group_title_display"

        /**
         * 标签栏是否显示
         */
        const val LANE_MODULE_SLIDE_MODE  = "lane_module_slide_mode"

        /**
         * 模块外边框
         */
        const val COMMON_MODULE_OUTSIDE   = "common_module_outside"
        /**
         * 说明对齐
         */
        const val TEXT_CONTENT_ALIGN   = "text_content_align"

        /**
         * 说明文字颜色
         */
        const val TEXT_CONTENT_COLOR   = "text_content_color"

        /**
         * 说明文字字体
         */
        const val TEXT_CONTENT_FONT   = "text_content_font"

        /**
         * 最大显示个数
         */
        const val LANE_MODULE_VISIBLE_MAXIMUM  = "lane_module_visible_maximum"


        /**
         * 未选中字体色
         */
        const val NAV_LAYOUT_STYLE_TEXT_COLOR_NORMAL   = "text_color_normal"


        /**
         * 选中字体色
         */
        const val NAV_LAYOUT_STYLE_TEXT_COLOR_SELECTED   = "text_color_selected"
        /**
         * 浮层是否显示
         */
        const val NAV_LAYOUT_STYLE_POP_UP_CODE   = "pop_up_code"
        /**
         * 风格
         */

        const val NAV_LAYOUT_STYLE = "style"

        /**
         * These are the values expected under NAV_LAYOUT_STYLE, whose key text is just "style".
         * They are descriptive words rather than digit codes, so a comparison must match them
         * exactly, including lowercase letters and underscores.
         */
        const val NAV_LAYOUT_STYLE_BOTH_IMAGE_AND_TEXT = "both_image_text"

        const val NAV_LAYOUT_STYLE_ONLY_TEXT = "only_text"

        const val NAV_LAYOUT_STYLE_ONLY_IMAGE = "only_image"


        /**
         * 背景色
         */
        const val COMMON_MODULE_BACKGROUND_COLOR   = "common_module_background_color"


        /**
         *  指示点默认色
         */
        const val COMMON_INDICATOR_DEFAULT_COLOR   = "common_module_page_control_default_color"

        /**
         *   指示点选中色
         */
        const val COMMON_INDICATOR_SELECTED_COLOR   = "common_module_page_control_select_color"


        /**
         *海报片排列方式
         */
        const val COMMON_MODULE_ITEMS_LINE_TYPE   = "common_module_items_line_type"


        /**
         *片保持比例
         */
        const val COMMON_MODULE_ITEM_RATIO = "common_module_item_ratio"



        /**
         * 海报片边框线条
         */
        const val COMMON_MODULE_ITEM_LINE_DISPLAY  = "common_module_item_line_display"

        /**
         * 海报片边框线条色
         */
        const val COMMON_MODULE_ITEM_LINE_COLOR   = "common_module_item_line_color"

        /**
         * 海报片边框线条宽度
         */
        const val COMMON_MODULE_ITEM_LINE_WIDTH   = "common_module_item_line_width"


        /**
         * 标题	栏配置
         */
        const val TITLE_TEXT_SIZE = "title_text_size"

        /**
         * Together with TITLE_TEXT_SIZE above and the title keys below, these make up the title
         * bar group. Their texts begin with title_, except the ones for
         * LANE_DESCRIPTION_SHOW_STATUS and TITLE_MAXIMUM_DISPLAY_ITEM_COUNT.
         */
        const val TITLE_BACKGROUND_COLOR = "title_background_color"

        const val TITLE_BACKGROUND_URL = "title_background_url"

        /**
         * 是否显示
         */
        const val LANE_DESCRIPTION_SHOW_STATUS = "entryDescVisible"

        const val TITLE_TEXT_COLOR="title_text_color"

        const val TITLE_ALIGN="title_align"

        const val TITLE_BACKGROUND_DISPLAY_MODE="title_background_display_mode"

        /**
         * The text has no title_ prefix, so this setting is reached only by the exact string
         * maximum_display_item_count and not by anything built from the title group's prefix.
         */
        const val TITLE_MAXIMUM_DISPLAY_ITEM_COUNT="maximum_display_item_count"

        /**
         * 是否设置半透明
         */
        const val HAS_SLIDE_MENU = "has_slide_menu"
        /**
         * 底部导航栏
         */
        const val SHOW_BOTTOM_LAYOUT = "show_bottom_layout"
        /**
         * 浮窗关闭按钮位置
         */
        const val POP_UP_CLOSE_BTN_LOCATION = "pop_up_close_btn_location"
        /**
         * 是否显示浮窗关闭按钮
         */
        const val FLOAT_WINDOW_SHOW_CLOSE = "float_window_show_close"

        /**
         * 布局模块背景类型
         */
        const val COMMON_LAYOUT_SCALE_TYPE   = "common_layout_scale_type"

        /**
         * 布局背景色
         */
        const val COMMON_LAYOUT_COLOR   = "common_layout_color"

        /**
         * 布局背景图
         */
        const val COMMON_LAYOUT_BACKGROUND   = "common_layout_backgroud"

        /**
         * The item title and item sub-title display keys differ only in the sub_title segment of
         * their text. Keep both strings distinct, or the two switches would read the same stored
         * value.
         */
        const val COMMON_MODULE_ITEM_TITLE_DISPLAY   = "common_module_item_title_display"


        const val COMMON_MODULE_ITEM_SUB_TITLE_DISPLAY  = "common_module_item_sub_title_display"



        /**
         * 标题
         */
        const val COMMON_MODULE_TITLE  = "common_module_title"


        /**
         * 背景URL
         */
        const val COMMON_MODULE_BACKGROUND_URL   = "common_module_background_url"

        /**
         * 背景类型
         */
        const val COMMON_MODULE_BACKGROUND_SCALE_TYPE  = "common_module_background_url_type"

        /**
         * 划线使用规则  0：无  1：实线  2:虚线
         */
        const val DIVIDER_MODULE_MODE = "divider_module_model"

        /**
         * 划线使用规则  0：无
         */
        const val DIVIDER_MODULE_MODE_NONE = "0"

        /**
         * 划线使用规则  1：实线
         */
        const val DIVIDER_MODULE_MODE_LINE = "1"

        /**
         * 划线样式 实线
         */
        const val LINE_DASH = "1"


        /**
         *  划线样式 虚线
         */
        const val LINE_DASH_L = "2"

        /**
         *  对齐方式
         */
        const val DIVIDER_MODULE_ALIGN_MODE = "divider_module_align_mode"

        /**
         *   对齐方式 -- 左对齐
         */
        const val DIVIDER_MODULE_ALIGN_LEFT = "1"

        /**
         *   对齐方式 -- 居中对齐
         */
        const val DIVIDER_MODULE_ALIGN_CENTER = "0"

        /**
         *   对齐方式 -- 右对齐
         */
        const val DIVIDER_MODULE_ALIGN_RIGHT = "2"

        /**
         * The divider align codes above do not run in left-to-right order: centre is "0", left is
         * "1" and right is "2". Also, DIVIDER_MODULE_MODE_LINE and LINE_DASH hold the same text
         * "1", so comparing either against the mode value gives the same result.
         */
        const val DIVIDER_MODULE_LENGTH = "divider_module_length"

        const val DIVIDER_MODULE_BACKGROUND_COLOR = "divider_module_background_color"

        const val DIVIDER_MODULE_MARGIN_TOP = "divider_module_margin_top"

        const val DIVIDER_MODULE_MARGIN_BOTTOM = "divider_module_margin_bottom"



        /**
         *   列数
         */
        const val GRID_MODULE_COLUMN_NUMBER   = "grid_module_column_number"

        /**
         *   行数
         */
        const val GRID_MODULE_ROW_NUMBER   = "grid_module_row_number"

        /**
         *   行间间隔
         */
        const val GRID_MODULE_LINE_SPACING   = "grid_module_line_spacing"

        /**
         *   列间间隔
         */
        const val GRID_MODULE_COLUMN_SPACING  = "grid_module_column_spacing"

        /**
         *   标签栏是否显示
         */
        const val GRID_MODULE_SHOW_TYPE  = "grid_module_show_type"

        /**
         *  描述是否显示
         */
        const val GRID_MODULE_DESCRIBE_DISPLAY  = "grid_module_describe_display"

        /**
         *  描述颜色
         */
        const val GRID_MODULE_DESCRIBE_COLOR   = "grid_module_describe_color"

        /**
         *  描述内容
         */
        const val GRID_MODULE_DESCRIBE_CONTENT   = "grid_module_describe_content"


        /**
         *  多余图标或标题展示方式
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY = "grid_module_overflow_item_display"


        /**
         *  多余图标或标题展示方式-不处理
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_DO_NOTHING = "1"

        /**
         *  多余图标或标题展示方式-更多
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_MORE = "2"

        /**
         *  多余图标或标题展示方式-自定义
         */
        const val GRID_MODULE_OVERFLOW_ITEM_DISPLAY_CUSTOMIZED = "3"



        /**
         * This is the grid counterpart of LIST_MODULE_ITEM_GROUP_TITLE_DISPLAY. The two texts
         * differ only in their grid_ or list_ prefix, so the grid and list settings are stored
         * separately.
         */
        const val GRID_MODULE_ITEM_GROUP_TITLE_DISPLAY  = "grid_module_item_group_title_display"




        /**
         * 图片模块
         */

        /**
         * 图片类型
         */
        const val IMAGE_MODULE_DISPLAY_MODE   = "image_module_display_mode"

        /**
         * These are the text codes for IMAGE_MODULE_DISPLAY_MODE. They run from "1" to "3" with no
         * "0", so a stored "0" equals none of them.
         */
        const val IMAGE_MODULE_DISPLAY_MODE_1   = "1"

        const val IMAGE_MODULE_DISPLAY_MODE_2  = "2"

        const val IMAGE_MODULE_DISPLAY_MODE_3  = "3"

        /**
         * 图片压缩
         */
        const val IMAGE_MODULE_ZOOM_MODE   = "image_module_zoom_mode"

        /**
         * The scale codes "1" to "3" follow IMAGE_MODULE_ZOOM_MODE. The same three texts are also
         * the image display mode codes and, for "1" to "3", the grid overflow codes. Which meaning
         * applies is decided only by the key the value came from, not by the value itself.
         */
        const val SCALE_TYPE_CENTER_CROP    = "1"

        const val SCALE_TYPE_FIT_CENTER    = "2"

        const val SCALE_TYPE_FIX_XY    = "3"

        /**
         * 列数
         */
        const val IMAGE_MODULE_COLUMN_NUMBER = "image_module_column_number"

        /**
         * 行数
         */
        const val IMAGE_MODULE_ROW_NUMBER   = "image_module_row_number"

        /**
         * 宽比例
         */
        const val IMAGE_MODULE_RATIO_WIDTH  = "image_module_ratio_width"

        /**
         * 高比例
         */
        const val IMAGE_MODULE_RATIO_HEIGHT   = "image_module_ratio_height"
        /**
         * 海报内容间隔（框架内内容）
         */
        const val IMAGE_MODULE_PADDING  = "image_module_padding"


        /**
         * 地图模块参数
         */

        /**
         * 经度
         */
        const val MAP_MODULE_LONGITUDE   = "map_module_longitude"
        /**
         * 维度
         */
        const val MAP_MODULE_LATITUDE  = "map_module_latitude"

        /**
         * 附加信息展示
         */
        const val MAP_MODULE_SHOW_DETAIL   = "map_module_show_detail"

        /**
         * 公司名称
         */
        const val MAP_MODULE_COMPANY_NAME  = "map_module_company_name"

        /**
         * 地址
         */
        const val MAP_MODULE_ADDRESS   = "map_module_address"

        /**
         * 联系方式
         */
        const val MAP_MODULE_CONTACT_PHONE_NUMBER   = "map_module_contact_phone_number"

        /**
         * 公司官网
         */
        const val MAP_MODULE_CONTACT_WEBSITE   = "map_module_contact_website"

        /**
         * 公司简介
         */
        const val MAP_MODULE_COMPANY_DESCRIPTION  = "map_module_company_description"

        /**
         * 联系方式
         */
        const val MAP_MODULE_CONTACT_INFO   = "map_module_contact_info"

        /**
         * 城市查询条件
         */
        const val MAP_MODULE_CITY   = "map_module_city"


        /**
         * true
         */
        const val TRUE  = "1"

        /**
         * false
         */
        const val FALSE   = "0"

        /**
         * 是否为横屏，1 true, 0 false
         */
        const val IS_MORE   = "isMore"





        /**
         * Radius rect and corner radius are two separate keys. Their texts share only the
         * common_module_item_ prefix.
         */
        const val COMMON_MODULE_ITEM_RADIUS_RECT   = "common_module_item_radius_rect"



        const val COMMON_MODULE_ITEM_CORNER_RADIUS  = "common_module_item_corner_radius"

        /**
         *  热点
         */
        const val HOT_SPOT_ROUTE = "hot_spot_route"

        /**
         * This key is stored next to HOT_SPOT_ROUTE. Its text starts with hot_spot_, as do
         * HOT_SPOT_MODULE_SCALE_TYPE and HOT_SPOT_MODULE_RATIO below, which makes these four the
         * hot spot group.
         */
        const val HOT_SPOT_SPEC = "hot_spot_spec"



        /**
         *  小时报落地页规格
         */
        const val H5_MODULE_ITEM_HEIGHT   = "H5_module_height"



        /**
         * 开始时间
         */
        const val START_TIME   = "start_time"

        /**
         * 结束时间
         */
        const val END_TIME  = "end_time"


        /**
         * 跳转浮层(浮窗)
         */
        const val FLOAT_WINDOW_CLOSE_URL   = "float_window_close_url"

        /**
         * 热点 档案室配置
         */
        const val HOT_SPOT_MODULE_SCALE_TYPE   = "hot_spot_module_scale_type"

        const val HOT_SPOT_MODULE_RATIO  = "hot_spot_module_ratio"


        /**
         * 尽调替换
         */
        const val   HOME_DILIGENCE_IS_SHOW_ALL_COMPANIES_ITEMS = "is_asociated_account"

        /**
         * 风险替换
         */
        const val   NOTICE_BOARD_IS_ASSOCIATED_ACCOUNT  = "notice_board_is_asociated_account"

        /**
         * 风险替换多少个
         */
        const val   NOTICE_BOARD_NUMBER_OF_ITEM_SHOWN_IF_ASSOCIATED = "notice_board_number_of_item_shown_if_asociated"

        /**
         * 热点聚合配置
         */
        const val HOT_NEWS_MODULE_DISPLAY_MODE   = "hot_news_module_display_mode"

        /**
         * The item count and the mode4 and mode5 settings are each separate keys. The words mode4
         * and mode5 appear only inside the key texts, not as value constants, so comparing against
         * display mode values needs the literal codes.
         */
        const val HOT_NEWS_MODULE_ITEM_COUNT   = "hot_news_module_item_count"

        const val HOT_NEWS_MODULE_MODE4_BANNER_HEIGHT   = "hot_news_module_mode4_banner_height"

        const val HOT_NEWS_MODULE_MODE5_IS_HORIZONTAL_PLAY    = "hot_news_module_mode5_is_horizontal_play"

        const val HOT_NEWS_MODULE_MODE5_IS_ICON_VISIBLE   = "hot_news_module_mode5_is_icon_visible"

        /**
         * 附件模块参数
         */

        const val FILE_MODULE_FILE_NAME = "file_module_file_name"

        /**
         * Every file module key starts with file_module_. The icon and the size each have a key
         * for content and a separate _show key for visibility, so hiding one does not clear its
         * content.
         */
        const val FILE_MODULE_ICON = "file_module_icon"

        const val FILE_MODULE_ICON_SHOW = "file_module_icon_show"

        const val FILE_MODULE_SIZE_SHOW = "file_module_size_show"


        const val FILE_MODULE_FILE_SIZE = "file_module_file_size"


        const val FILE_MODULE_FILE_SOURCE = "file_module_file_source"


        const val FILE_MODULE_FILE_UPLOAD_TIME = "file_module_file_upload_time"

    }
}
