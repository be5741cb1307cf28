package zenmeto.com.xhbizlib.model

/**
 * The room the server created for an all-for-one chat: its name and its MUC service.
 */
class AllForOneChatCreateResultPojo : BasePojo() {
    var imRoomName: String? = null
    var mucName: String? = null
}
