/*
 * Runs a repeating sweep on a worker HandlerThread that calls IMChatDataDao.delDestoryMsgChat and
 * passes any returned chat histories to registered Observers; it also stores destroy settings in a
 * key-value store. start posts the first message, and each handled message runs the sweep and
 * reposts itself one minute later, so the sweep keeps going for as long as the looper runs. Every
 * call to start adds its own repeating chain. Setting keys include the current user's IM user and
 * chat server id, so they need a logged-in user. Observers are called on the worker thread, not on
 * the main thread.
 */
package zenmeto.cn.xiaohui.im.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * 阅后即焚 消息处理器
 */
@SuppressWarnings("android.arch.lifecycle")
public class DestoryMsgHelper extends  Observable {
    /**
     * The store is named by DESTROYFINALKEY. Settings inside it are told apart by the per-user
     * keys built below.
     */
    private   KeyValueDao valueDao = KeyValueDao.getDao(DESTROYFINALKEY); //直接保存在key value 存储中

    private static final int DESTORYWHAT = 1;
    /***服务端配置 部门全局销毁总闸属性***/
    public static final String DESTROYGLOBALPROPERTY = "message.client.destroy.enable";
    public static final String DESTROYFINALKEY = "DestroyFinalKey";
    public static final long DESTROYTIME = 5 * 60;  //阅后即焚默认销毁时间
    /**
     * 60,000 ms pass between two sweeps.
     */
    private static final long SPILTTIME = 1000 * 60; //查询消息的间隔时间
    private static DestoryMsgHelper instance;
    private Handler workHandle; //子线程消息处理
    private HandlerThread workThread; //子线程

    /**
     * On a new instance workThread is always null, so the shared work thread from
     * HandlerThreadUtils is used and started if needed before its looper is taken. handleMessage
     * then runs on that thread.
     */
    public DestoryMsgHelper(){
          if(workThread == null){
              workThread = HandlerThreadUtils.getWorkThread();
          }
          if(!workThread.isAlive()){
              workThread.start();
          }
          workHandle = new Handler(workThread.getLooper()){
              @Override
              public void handleMessage(@NonNull Message msg) {
                   super.handleMessage(msg);
                 // Only DESTORYWHAT messages start a sweep; any other what value is ignored.
                 if(msg.what == DESTORYWHAT){
                     dealMessage(msg);
                 }
              }
          };
    }

    public static DestoryMsgHelper getInstance(){
       if(instance == null){
         synchronized (DestoryMsgHelper.class){
           if(instance == null){
              instance = new DestoryMsgHelper();
           }
         }
       }
       return instance;
    }

    /**根据 聊天群名 或 个聊用户名生成key**/
    private String getDestroyKey(String target){
         // An empty or null target gives "", so every such target reads and writes the same entry.
         if(TextUtils.isEmpty(target)){
            return "";
         }
         User currentUser = UserService.getInstance().getCurrentUser();
         // Only the part before the first "@" is kept. For example, target "room1@conf" for IM
         // user "u" on chat server 7 gives "u_7_room1_DestroyFinalKey".
         String[] split = target.split("@");
         return currentUser.getImUser() + "_" + currentUser.getChatServerId() + "_" + split[0] + "_"+ DESTROYFINALKEY;
    }

    /**根据 当前用户生成全局销毁开关key**/
    private String getGlobalDestroyKey(){
        User currentUser = UserService.getInstance().getCurrentUser();
        // Has no target segment, for example "u_7_DestroyFinalKey", so there is one switch per
        // user and chat server.
        return currentUser.getImUser() + "_" + currentUser.getChatServerId() + "_" + DESTROYFINALKEY;
    }

    /**保存全局阅销毁开关**/
    public void saveGlobalDestroyState(boolean open){
          valueDao.save(getGlobalDestroyKey(),open);
    }

    /****获取全局阅读销毁的开关状态***/
    public boolean getGlobalDestroyState(){
         return valueDao.getBoolean(getGlobalDestroyKey());
    }

    /**存储阅后即焚的销毁时间**/
    public void saveDestroyState(String target,long time){
          valueDao.save(getDestroyKey(target),Long.valueOf(time));
    }

    /**获取阅后即焚的销毁时间**/
    public long  getDestroyState(String targetId){
        return  valueDao.getLong(getDestroyKey(targetId));
    }

    /**启动阅后即焚定时器**/
    public void start(){
         if(workThread == null){
            new  DestoryMsgHelper();
         }
         workHandle.sendEmptyMessage(DESTORYWHAT);
    }

    /**销毁并刷新列表**/
    public void   delDestoryMsg(){
          List<ChatHistory>  chatHistoryList  = IMChatDataDao.getInstance().delDestoryMsgChat();
          // A null result means there is nothing to report. setChanged must come first, because
          // Observable skips notifyObservers unless the changed flag is set.
          if(chatHistoryList == null) return;
          setChanged();
          notifyObservers(chatHistoryList);
    }

    /*消息处理器所在线程为子线程*/
    private void dealMessage(Message message){
         delDestoryMsg();
         // Reposting here makes the work self-repeating. Without it, each start would trigger only
         // one sweep.
         workHandle.sendEmptyMessageDelayed(DESTORYWHAT,SPILTTIME); //间隔 1分钟 执行一遍
    }

    /**注册事件**/
    public  void registEvent(Observer observer){
        // Null is dropped here because Observable.addObserver throws NullPointerException on null.
        if(observer == null) return;
        addObserver(observer);
    }

    /**删除事件**/
    public void delEvent(Observer observer){
        deleteObserver(observer);
    }

}
