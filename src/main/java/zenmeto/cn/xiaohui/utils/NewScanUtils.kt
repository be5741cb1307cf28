/*
 * Static checks on values read from a scanned code: the type must exactly equal an entry of
 * ScanTypeVersion.SCAN_TYPE, and the scope and version strings are parsed and compared against
 * fixed thresholds.
 */
package zenmeto.cn.xiaohui.utils

import zenmeto.cn.xiaohui.scan.newscan.ScanTypeVersion

class NewScanUtils {
    companion object{

        fun checkScanType(qrType: String?): Boolean {
            // Linear search that prints each index it visits to standard output and stops at the
            // first exact match.
            for (i in ScanTypeVersion.SCAN_TYPE.indices) {
                println("index=$i")
                if (qrType == ScanTypeVersion.SCAN_TYPE[i]) {
                    return true
                }
            }
            return false
        }

        fun checkScanScope(t: String): Boolean {
            // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing here
            // catches it; "51" returns true, "50" returns false.
            val versionNo = Integer.parseInt(t)
            if (versionNo > 50) {
                return true
            }
            return false
        }

        fun checkScanVersion(version: String): Boolean {
            val versionNo = Integer.parseInt(version)
            // The version must exceed 3, so "4" passes and "3" fails.
            if (versionNo > 3) {
                return true
            }
            return false
        }

    }
}
