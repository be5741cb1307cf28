/*
 * Maps a remote file URL to the local path it was saved under, keeping entries in one KeyValueDao
 * shared by every caller, so lookups return null until a save for that URL.
 */
package zenmeto.cn.xiaohui.cof.util

import java.io.File

import zenmeto.cn.xiaohui.system.KeyValueDao

class NoticeBoardVideoCatchUtil {

	companion object {

		private val dao:KeyValueDao = KeyValueDao(NoticeBoardVideoCatchUtil::class.java.simpleName)

		@JvmStatic
		fun getCatchFile(fileUrl:String):File? {
			return if(dao.has(fileUrl)){ File(dao.get(fileUrl)) }else null
		}

		@JvmStatic
		fun getCatchString(fileUrl: String):String?{
			return if(dao.has(fileUrl)){ dao.get(fileUrl) }else null
		}

		@JvmStatic
		fun saveCatchSuccessFile(fileUrl:String,filePath:String){
			dao.save(fileUrl,filePath)
		}
	}




}
