/*
 * Lets short, common replies skip remote censoring. check first removes every emoji's Chinese text
 * and returns true if nothing but whitespace is left; otherwise it strips @mentions, trims, and
 * requires an exact, case-sensitive match with a fixed list. For example "@abc 好的" becomes "好的"
 * and matches, while "好的，明天" or "oK" do not, since partial matches and other casings count as
 * misses.
 */
package zenmeto.cn.xiaohui.im.censor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.EmojiItemBean;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;

/**
 * 文本白名单: 不进行文本审核，直接发送，作为聊天文本消息
 */
public class TextWhiteList {

    private static final String TAG = "CensorManager-WhiteList";
    /**
     * Fixed-size list searched linearly by contains; entries are compared to text that has already
     * been trimmed, so leading or trailing spaces in an entry would keep it from ever matching.
     */
    private static final List<String> WHITE_LIST = Arrays.asList(
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "收到", "13", "11", "12", "10", "已报备", "身体正常", "身体无异常",
            "好的", "好", "好的", "ok", "好的，董事长", "好吧", "嗯", "23",
            "防疫报备1", "14", "15", "16", "17", "18", "19", "休假，身体健康，无法定位", "21",
            "22", "20", "，", "67", "好的芳姐", "姗",
            "测试", "是的", "android？", "还是不行", "hao", "搞定了", "不考虑了", "不考虑了图来咯来咯里", "志远志远了", "行", "OK",
            "阿姨明早不做早餐，请周知。", "好的，谢谢", "11111", "1111", "嗯嗯", "第一个会议", "同意", "这是今天的直播链接", "哈喽", "要的",
            "4B", "4A", "可以", "没问题", "Ok", "全员已完成填报", "好的，赵总", "20分钟", "邀请发下",
            "收到，孙总", "收到，吴部。", "收到，孙总。", "24", "已提交21", "好的。", "此为准", "999", "是", "？", "没有", "冲", "有",
            "可以了", "我看看", "对", "唉", "我知道啊", "不知道", "没办法", "对啊", "哦哦", "收到，郑厂", "收到，郑厂。", "没收到",
            "了", "在的", "无法定位", "25", "无法定位良好", "收到，谢谢！", "好的，辛苦了", "视频会议", "今日已报备", "我", "！", "稍等", "0",
            "78", "现在可以", "收到。", "好的，收到", "qq", "q", "w", "ww", "qqqq",
            "啥", "。", "已交1", "26", "无", "没有意见", "好的，可以", "哈哈哈", "辛苦啦",
            "e", "f", "h", "o", "x", "防疫报备", "无意见", "嗯好", "好嘞", "项目部", "好了", "要", "可以了，谢谢", "亲", "大家可以过来3号会议室了", "收到，吴部",
            "收到，吴明", "无误", "在吗", "没", "在", "收到，董事长", "55", "第二个会议", "第三个会议", "第五个会议", "不是", "3+5", "1516",
            "哈哈", "你好", "安卓", "嗯呢", "四号会议室", "上班，不能参加", "是啊", "收到，郑部", "……", "稍等一下", "已填", "人员齐", "不用", "怎么了",
            "谢谢", "收到，董事长。", "收到，冯工。",
            "人员已齐", "还23", "就是说啊",
            "离谱", "好啊", "不客气", "收到，赵工。",
            "Q", "I", "哦哦哦",
            "\uD83D\uDC4D\uD83D\uDC4D\uD83D\uDC4D",
            "在处理", "待发。", "参加，不用安排入住", "孙总：好的", "可以啊", "share打不开", "一样", "好我看下",
            "3号会议室", "好的，谢谢！", "华哥，这个是今天的日报", "没事", "我问问", "修家电家具", "对的",
            "手机", "吗", "笑死", "华哥，今天的工作日报", "明天", "好。", "明白", "等下", "好的[OK]", "发来看看啦",
            "hhh", "没关系[笑脸]",
            "第几个会议了", "收到谢谢！", "产品部个群我有无连发几条",
            "又碰到感叹号事件", "我这边还是感叹号", "好的谢谢", "看到了", "辛苦了", "3号会议室不见你啊",
            "可以登陆开发云了吗","ddd", "hh", "晕死", "好的收到", "验证码",
            "姐卡里没钱了", "嗯嗯好的", "姐余额不足", "收到了", "进货钱不够了","余额不足","嗯呐","可以报销","卡里没钱了","改了",
            "公司网烂死了","银行卡余额不足请转账","下班了","什么时候的订单","姐，进货卡没钱了","好的亲","货款运费已付","这个月麻烦记一下哈","林总收到",
            "陈总，物资申购单，请审批！","大家好"
    );

    private static final String AT_REGEX = "\\s*@[\\S]+\\s*";

    //检查该文本是否在白名单中
    public static boolean check(@NonNull String text) {
        String newText = text;
        //移除emoji表情
        for (EmojiItemBean emojiItemBean : EmojiItemManager.INSTANCE.getEmojiList()) {
            newText = newText.replace(emojiItemBean.getChineseText(), "");
        }

        // Text made only of whitespace also returns true here, not only pure emoji.
        if (TextUtils.isEmpty(newText.trim())) {
            LogUtils.v(TAG, "纯emoji表情，允许直接发送");
            return true;
        }

        //消除@
        newText = newText.replaceAll(AT_REGEX, "").trim();
        LogUtils.v(TAG, "text = " + newText);

        return WHITE_LIST.contains(newText);
    }

}
