/*
 * Turns panel children or hot-news records into display items with four non-null strings; missing
 * values become empty strings and a null list becomes an empty list.
 */
package zenmeto.com.slot

import com.lanvalor.xhcommonlib.utils.formatTimeWithCreateTimePatten
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.HotNewsDataItemPojo

class HotNewsModuleChildViewModel(
    val title: String = "",

    val route: String = "",

    val time: String = "",

    val image: String = ""
) {

    companion object {

        @Deprecated(message = "基本不用这个方法")
        fun transformPojoToVmList(pojo: PanelPojo): List<HotNewsModuleChildViewModel> {
            // Each child's long1 is formatted into the time text; the other fields are copied.
            return pojo.children?.map {
                HotNewsModuleChildViewModel(
                    title = it.text1 ?: "",
                    route = it.route ?: "",
                    time = it.long1.formatTimeWithCreateTimePatten() ?: "",
                    image = it.image1 ?: ""
                )
            } ?: emptyList()
        }




        /**
         * Here newTime is taken as ready text and jumpLink becomes the route.
         */
        fun transformHotNewsPojoToVmList(rawList: List<HotNewsDataItemPojo>?): List<HotNewsModuleChildViewModel> {

            return (rawList ?: emptyList()).map {
                // return@map ends only this item's lambda.
                return@map HotNewsModuleChildViewModel(
                    title = it.title ?: "",
                    route = it.jumpLink ?: "",
                    time = it.newTime ?: "",
                    image = it.coverImg ?: ""
                )
            }
        }


    }


}
