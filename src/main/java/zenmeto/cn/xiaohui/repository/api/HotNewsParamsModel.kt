/*
 * Holds the user, channel, paging and company parameters for a hot-news query and turns them into
 * an encrypted string. jsonString serializes the instance, and encryptParams encrypts that JSON
 * with the embedded key.
 */
package zenmeto.cn.xiaohui.repository.api

import com.lanvalor.xhcommonlib.utils.GsonUtil
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

data class HotNewsParamsModel(
        val userId:String,
        val channelId:Int,

        val pageSize: Int,
        val pageNo: Int,
        val companyName: String
) {

    companion object {
        const val TAG = "HotNewsParamsModel"
    }

    /**
     * Recomputed from the current property values on every read. It is not cached, so a copy with
     * changed fields yields new JSON.
     */
    val jsonString: String
        get() = GsonUtil.objToJsonStr(this)

    val encryptParams: String
        @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
                InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class,
                NoSuchPaddingException::class)
        get() = RsaKeyUtil.encrypt(jsonString, "fRt7uyo0oKDQU7+A8s8iGKwEtUgBmiKmNs+JDg7sPlIDqKH6dwnS/IXltto0V6hEO5T+Y2XEyEgWo3dANUPHYRyS4WbolCAZ/XxUw18m2Tr/m2jk57a+bNXNTBv2Dow3Ft3m600nwjMYacscjPiHQnkwm9dSvIbXb4xmkSYh2EBSkddsUuiur5xHFUaZTLYiUtlQZ0rZgnPhnNhCtM2aABwKCbQmSbmk9j6RO1pRNMrO3khvO1r81Y4M2HcVFbgFqptUzR7d2Raq8s0SwFzHWJZHuBHbPcTgmUDgyxyxHe52T8QVII2MlH94mCocF+cnX75fCbxLHD453GTSlQN7rA==")



}
