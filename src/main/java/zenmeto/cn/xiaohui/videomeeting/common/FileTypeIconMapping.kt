/*
 * Maps a file name to a drawable resource id by its lowercased extension, and answers whether a
 * name is a document, video, audio or either media kind. Both icon lookups walk the same suffix
 * arrays in the same order, images first and audio last, and return on the first endsWith match.
 * They differ only in which drawable set they return, each with its own fallback for names that
 * match no suffix.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import android.text.TextUtils
import java.util.Locale
import zenmeto.cn.xiaohui.videomeeting.R

/**
 *Description :文件类型材质(图标)映射
 */
object FileTypeIconMapping {

    /**
     * Entries keep their leading dot, so "pagejpg" does not match ".jpg"; multi-part suffixes such
     * as ".tar.gz" are matched whole by endsWith.
     */
    private val imagesSuffix = arrayOf(".bmp", ".jpg", ".png", ".jpeg", ".webp", ".gif")
    /**
     * ".z" only matches names ending in ".z"; "x.gz" matches neither ".z" nor ".tar.gz", so it
     * falls through to the fallback icon.
     */
    private val compressTypes = arrayOf(".7z", ".arj", ".deb", ".pkg", ".rar", ".rpm", ".tar.gz", ".z", ".zip")

    //Work
    private val workTypes = arrayOf(".doc", ".docx")
    //Excel
    private val spreadsheetTypes = arrayOf(".xlr", ".xls", ".xlsx")

    //PDF
    private val pdfTypes = arrayOf(".pdf")

    //PPT
    private val presentationTypes = arrayOf(".ppt", ".pps", ".pptx")
    /**
     * ".h" and ".h264" do not collide: "clip.h264" does not end with ".h", so it passes this table
     * and matches in videoTypes.
     */
    private val textTypes = arrayOf(".txt", ".java", ".jsp", ".cs", ".h", ".cpp", ".php", ".js", ".aspx",".py",".sh",".sql",".go",".rb",
        ".pl",".css",".bat",".cmd",".json",".lua",".yml")
    private val videoTypes = arrayOf(".3g2", ".3gp", ".avi", ".flv", ".h264", ".m4v", ".mkv", ".mov", ".mp4", ".mpg", ".rm", ".swf", ".vob", ".wmv")
    private val audioTypes = arrayOf(".aif", ".cda", ".mid", ".mp3", ".mpa", ".ogg", ".wav", ".wma", ".wpl")

    /**
     * @param fileName 文件名
     */
    fun getFileTypeIconResIdByMaterial(fileName: String): Int {
        // An empty name skips every loop and yields icon_other. Example: "Report.DOCX" lowercases
        // to "report.docx", misses the image and archive tables, matches ".docx" in workTypes and
        // returns icon_word.
        if (!TextUtils.isEmpty(fileName)) {
            // Lowercasing with the default locale lets uppercase extensions match the
            // all-lowercase table entries.
            val name = fileName.toLowerCase()
            for (xName in imagesSuffix) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_image
                }
            }
            for (xName in compressTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_rar
                }
            }
            for (xName in workTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_word
                }
            }
            for (xName in spreadsheetTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_excel
                }
            }
            for (xName in pdfTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_pdf
                }
            }
            for (xName in presentationTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_ppt
                }
            }
            for (xName in textTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_txt
                }
            }
            for (xName in videoTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_mp4
                }
            }
            for (xName in audioTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.icon_mp3
                }
            }
        }
        // Reached for empty names and for names whose ending is in none of the nine tables.
        return R.drawable.icon_other
    }

    /**
     * @param fileName 文件名
     */
    fun getFileTypeIconResIdBySwitcher(fileName: String): Int {
        // Uses the same category order and empty-name rule as getFileTypeIconResIdByMaterial, but
        // returns the other drawable set and ends at qita when nothing matches.
        if (!TextUtils.isEmpty(fileName)) {
            val name = fileName.toLowerCase()
            for (xName in imagesSuffix) {
                if (name.endsWith(xName)) {
                    return R.drawable.image
                }
            }
            for (xName in compressTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.rar
                }
            }
            for (xName in workTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.word
                }
            }
            for (xName in spreadsheetTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.excel
                }
            }
            for (xName in pdfTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.pdf
                }
            }
            for (xName in presentationTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.ppt
                }
            }
            for (xName in textTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.txt
                }
            }
            for (xName in videoTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.mp4
                }
            }
            for (xName in audioTypes) {
                if (name.endsWith(xName)) {
                    return R.drawable.mp3
                }
            }
        }
        return R.drawable.qita
    }

    /**
     * Compares without lowercasing, so "a.docx" returns true while "A.DOCX" returns false; an
     * empty name also returns false.
     */
    fun getFileTypeIsDoc(fileName: String): Boolean {
        for (xName in workTypes) {
            if (fileName.endsWith(xName)) {
                return true
            }
        }
        return false
    }

    fun isVideo(fileName: String?): Boolean {
        for (x in videoTypes) {
            // The null check sits inside the loop, but videoTypes is not empty, so a null name
            // returns false on the first pass.
            if (fileName == null) {
                return false
            }
            // The name is lowercased again on each pass, so "MOVIE.MP4" matches ".mp4".
            if (fileName.toLowerCase(Locale.getDefault()).endsWith(x)) {
                return true
            }
        }
        return false
    }

    fun isAudio(fileName: String?): Boolean {
        for (x in audioTypes) {
            if (fileName == null) {
                return false
            }
            if (fileName.toLowerCase(Locale.getDefault()).endsWith(x)) {
                return true
            }
        }
        return false
    }

    /**
     * True when either table matches; a null name gives false from both checks.
     */
    fun isMedia(fileName: String?): Boolean {
        return isVideo(fileName) || isAudio(fileName)
    }
}
