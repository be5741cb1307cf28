/*
 * Chooses the chat attachment icon for a file path by matching the path's ending against fixed
 * extension groups, and answers whether a path is a video, audio or text file. The icon lookup
 * lowercases the path, tests the groups in a fixed order and returns the first group's icon from
 * the skin's chat theme, falling back to the unknown-file icon. The three boolean checks each test
 * one group and compare the path as given.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.user.model.SkinEntity;

/**
 * 消息附件 - 文件类型图标替换类
 */
public class FileTypeIconMapping {
    /**
     * 文件压缩包
     */
    private static String[] compressTypes = {".7z",".arj",".deb",".pkg",".rar",".rpm",".tar.gz",".z",".zip"};

    /**
     * 文档文件
     */
    private static String[] workTypes = {".doc",".docx"};

    /**
     * 电子表格
     */
    private static String[] spreadsheetTypes = { ".xlr",".xls",".xlsx"};

    /**
     * pdf 文件
     */
    private static String[] pdfTypes = {".pdf"};

    /**
     * 幻灯片
     */
    private static String[] presentationTypes = {".ppt",".pps",".pptx"};

    /**
     * 文本
     */
    private static String[] textTypes = { ".txt", ".java", ".jsp", ".cs", ".h", ".cpp", ".php", ".js", ".aspx",
            ".py", ".sh", ".sql", ".go",".rb", ".pl", ".css", ".bat", ".cmd", ".json", ".lua", ".yml" };

    /**
     * 电影
     */
    private static String[] videoTypes = {
            ".3g2",".3gp", ".avi", ".flv", ".h264", ".m4v", ".mkv", ".mov", ".mp4", ".mpg", ".rm", ".swf", ".vob", ".wmv"
    };

    /**
     * 音频
     */
    private static String[] audioTypes = {
            ".aif", ".cda", ".mid", ".mp3", ".mpa", ".ogg", ".wav", ".wma", ".wpl"
    };

    /**
     * 图片
     */
    private static String[] picTypes = {".png", ".jpg"};

    /**
     * 匹配文件的路径以确定文件类型图标.
     * @param filePath  文件路径
     * @return 文件图标对应的ResId
     */
    public static String getFileTypeIconResId(SkinEntity skinEntity, String filePath){

        // A null or empty path skips every group and gets the unknown-file icon; skinEntity itself
        // must be non-null, since every return path calls it.
        if(!TextUtils.isEmpty(filePath)){

            // Lowercasing lets "Report.PDF" match ".pdf"; the lists hold lowercase endings only.
            filePath = filePath.toLowerCase();
            // Groups are tested in this order and the first hit wins, e.g. "a.docx" misses every
            // compress ending, then matches ".docx" and returns the Word icon.
            for(String str : compressTypes){
                if(filePath.endsWith(str)){
                    //符合压缩包扩展名
                    return skinEntity.getChatTheme().getChat_compress();
                    }
            }

            for(String str : workTypes){
                if(filePath.endsWith(str)){
                    //符合word扩展名
                    return skinEntity.getChatTheme().getChat_word();
                    }
            }

            for(String str : spreadsheetTypes){
                if(filePath.endsWith(str)){
                    //符合excel扩展名
                    return skinEntity.getChatTheme().getChat_excel();
                    }
            }

            for(String str : pdfTypes){
                if(filePath.endsWith(str)){
                    //符合pdf扩展名
                    return skinEntity.getChatTheme().getChat_pdf();
                    }
            }

            for(String str : presentationTypes) {
                if(filePath.endsWith(str)){
                    //符合ppt扩展名
                    return skinEntity.getChatTheme().getChat_ppt();
                    }
            }

            for(String str : textTypes){
                if(filePath.endsWith(str)){
                    //符合文本扩展名
                    return skinEntity.getChatTheme().getChat_txt();
                    }
            }

            for(String str : videoTypes){
                if(filePath.endsWith(str)){
                    //符合视频扩展名
                    return skinEntity.getChatTheme().getChat_video();
                    }
            }

            for(String str : audioTypes){
                if(filePath.endsWith(str)){
                    //符合音频扩展名
                    return skinEntity.getChatTheme().getChat_audio();
                    }
            }

            for(String str : picTypes){
                if(filePath.endsWith(str)){
                    //符合图片扩展名
                    return skinEntity.getChatTheme().getChat_send_image();
                    }
            }

        }

        // Reached for an empty path or a path whose ending is in no group, such as "notes.md".
        return skinEntity.getChatTheme().getChat_unknown();
    }

    /**
     * Compares the path as passed, without lowercasing, so "clip.MP4" returns false; a null path
     * throws NullPointerException.
     */
    public static boolean isVideo(String filePath) {

        for(String str : videoTypes) {
            if (filePath.endsWith(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rules as isVideo: case-sensitive, and filePath must be non-null.
     */
    public static boolean isAudio(String filePath) {

        for(String str : audioTypes) {
            if (filePath.endsWith(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rules as isVideo: case-sensitive, and filePath must be non-null.
     */
    public static boolean isText(String filePath) {

        for(String str : textTypes) {
            if (filePath.endsWith(str)) {
                return true;
            }
        }

        return false;
    }

}
