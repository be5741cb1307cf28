/*
 * Supplies the chat toolbar items used while chatting anonymously. Cancel-anonymity and
 * anonymity-settings entries are shared static beans, a picture entry is created on each call, and
 * the sticker chatlet is added when one is found. Each fixed bean takes a drawable, a label
 * string, and a lambda that reads its icon from the current skin's chat theme each time the lambda
 * runs.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatkitType;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.skin.SkinService;

public class AnonymityChatkit {

    private static FixedChatkitViewBean anonymityKitBean = new FixedChatkitViewBean(ChatkitType.CANCEL_ANONYMITY,
            R.drawable.open_anonymity,
            R.string.user_im_cancel_anonymity,()->{
        return SkinService.getSkinEntity().getChatTheme().getChatlet_anonymous();
    });
    private static FixedChatkitViewBean anonymitySettingKitBean = new FixedChatkitViewBean(ChatkitType.ANONYMITY_SETTING,
            R.drawable.anonymous_setting,
            R.string.user_im_anonymity_setting,()->{
        return SkinService.getSkinEntity().getChatTheme().getChatlet_anonymous_set();
    });

    /**
     * Returns a new list on each call, ordered cancel, settings, picture, then sticker; the first
     * two beans are the same shared instances every time.
     */
    public static List<ChatkitViewBean> getAnonymityList() {
        List<ChatkitViewBean> beans = new LinkedList<>();
        beans.add(anonymityKitBean);
        beans.add(anonymitySettingKitBean);
        beans.add(new FixedChatkitViewBean(ChatkitType.PICTURE,
                R.drawable.im_chat_share_picture,
                R.string.tab_name_picture,() -> {
               return SkinService.getSkinEntity().getChatTheme().getChat_send_image();
        }));
        // The sticker item is optional; when none is found the list has three entries.
        ChatkitViewBean stickerChatlet = AccessDescriptorService.getInstance().findStickerChatlet();
        if (stickerChatlet != null) {
            beans.add(stickerChatlet);
        }
        return beans;
    }
}
