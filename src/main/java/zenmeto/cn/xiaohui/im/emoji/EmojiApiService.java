/*
 * Process-wide singleton, created lazily with double-checked locking on a volatile field. Each
 * call to getEmojiApi asks RetrofitServiceGenerator for the chat-server EmojiApi.
 */
package zenmeto.cn.xiaohui.im.emoji;

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class EmojiApiService {
    private   static  volatile EmojiApiService instance;
    private  static String TAG ="EmojiApiService";
    public static  EmojiApiService getInstance(){
        if (instance == null){
            synchronized (EmojiApiService.class){
                if (instance == null){
                    instance = new EmojiApiService();
                }
            }
        }
        return instance;
    }
    public EmojiApi  getEmojiApi(){
      return  RetrofitServiceGenerator.createChatServerApi(EmojiApi.class,true);
    }
}
