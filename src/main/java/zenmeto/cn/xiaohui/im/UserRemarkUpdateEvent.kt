package zenmeto.cn.xiaohui.im

data class UserRemarkUpdateEvent(val targetImUserName:String,val newRemark:String) {
    // Full IM address of the target user
    fun getTartUserDomain() : String{
        // Appends a fixed domain, so "u1" becomes "u1@chat.example".
        return "$targetImUserName@"+"chat.example"
    }
}
