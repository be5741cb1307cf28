/*
 * Turns byte counts into short size strings in B, KB, M or G, stepping by 1024 between units. Some
 * methods trim the number to at most two decimals, and getPrintFileSizeTwoDigits always shows
 * exactly two.
 */
package zenmeto.cn.xiaohui.im;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeUnitDisplay {
    /**
     * Sizes under 1 GiB are shown in M and larger ones in G; 1572864 bytes gives "1.5M".
     */
    public static String fixFileSizeToM(final long sizeInByte){
        if(sizeInByte<1024*1024*1024){
            return setMax2ScaleRoundHalfUp(sizeInByte/(1024*1024.0))+"M";
        }else{
            return setMax2ScaleRoundHalfUp(sizeInByte/(1024*1024*1024.0))+"G";
        }
    }
    /**
     * Each unit applies below the next power of 1024; 1536 bytes is under 1048576, so it gives
     * "1.5KB".
     */
    public static String fixFileSizeToDisplayMax2Scale(final long sizeInByte){
        if (sizeInByte < 1024) {
            return setMax2ScaleRoundHalfUp(sizeInByte) + "B";
        } else if(sizeInByte<1024*1024){
            return setMax2ScaleRoundHalfUp(sizeInByte/1024.0) + "KB";
        }else if(sizeInByte<1024*1024*1024){
            return setMax2ScaleRoundHalfUp(sizeInByte/(1024*1024.0))+"M";
        }else{
            return setMax2ScaleRoundHalfUp(sizeInByte/(1024*1024*1024.0))+"G";
        }
    }


    @Deprecated
    public static String fixFileSizeToDisplay2Scale(final long sizeInByte) {
        if (sizeInByte < 1024) {
            return set2ScaleRoundHalfUp(sizeInByte) + "B";
        } else if(sizeInByte<1024*1024){
            return set2ScaleRoundHalfUp(sizeInByte/1024) + "KB";
        }else if(sizeInByte<1024*1024*1024){
            return set2ScaleRoundHalfUp(sizeInByte/(1024*1024)) + "M";
        }else{
            return set2ScaleRoundHalfUp(sizeInByte/(1024*1024*1024)) + "G";
        }
    }

    public static String getPrintFileSizeTwoDigits(long fileSize) {
        String fileSizeNum = "";
        // -1 is treated as an unknown size and gives an empty string.
        if (fileSize == -1L){
            return "";
        }
        // Strict greater-than comparisons keep exact powers in the smaller unit: 1024 gives
        // "1024.00B", and 1536 gives "1.50KB". String.format uses the default locale.
        if (fileSize > 1024 * 1024 * 1024) {
            double size = (double) fileSize / (double) (1024 * 1024 * 1024);
            fileSizeNum = String.format("%3.2fG", size);
        } else if (fileSize > 1024 * 1024) {
            double size = (double) fileSize / (double) (1024 * 1024);
            fileSizeNum = String.format("%3.2fM", size);
        } else if (fileSize > 1024) {
            double size = (double) fileSize / (double) 1024;
            fileSizeNum = String.format("%3.2fKB", size);
        } else {
            double size = (double) fileSize;
            fileSizeNum = String.format("%3.2fB", size);
        }
        return fileSizeNum;
    }

    private static String set2ScaleRoundHalfUp(double pValue){
        DecimalFormat df=new DecimalFormat("#.00");
        return df.format(new BigDecimal(pValue).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }
    private static String setMax2ScaleRoundHalfUp(double pValue){
        // Uses the default locale's number format, so the decimal mark and grouping follow the
        // device, and trailing zeros are dropped: 1.50 becomes "1.5".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return nf.format(pValue);
    }
}
