/*
 * Collects analytics events and decides, from remote configuration, whether each event may be
 * kept. saveEvent hands work to an IO thread, which waits on a latch until init has fetched the
 * component API's "elastic_api" settings into EXT_PARAM_MAP, or loaded the cached copy in SPUtils,
 * and has evaluated the main enable flag. Allowed events become DataAnalystBean rows stored
 * through DataAnalystService, and the upload service is then started. The query helpers read
 * stored rows of the current user and chat server, at most 500 at a time. getComponentApi also
 * schedules a real-name account check that updates AccountAuthHelper and may post an
 * AccountAuthEvent.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import zenmeto.cn.xiaohui.bean.event.AccountAuthEvent;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.helper.ComponentApiHelper;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DataAnalystBeanDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;

/**
 * 数据统计工具类
 */
public class DataAnalystUtil {

    private static final String WILDCARD_ALL = "*";
    public static final String DATAANALYST_NEED_UPDATE_AND_SAVE ="dataanalyst_need_update_and_save";

    /**
     * A cached count of zero is treated as not loaded yet, so the database is queried through
     * getQuery, which returns at most 500 rows older than the last post time, and the size is
     * cached. For example, 25 matching rows cache 25 and return true, and the next call answers
     * from the cache without a query. A true count of zero re-queries on every call.
     */
    public static boolean isNeedPushData() {
        int numDataAnalyst = DataAnalystService.getNumDataAnalyst();
        if (numDataAnalyst == 0) {
            Query<DataAnalystBean> query = getQuery();
            List<DataAnalystBean> listDataAnalystBean = query.list();
            // A null list leaves the cache at zero and reports that nothing needs pushing.
            if (listDataAnalystBean != null) {
                int sizeDataAnalystBean = listDataAnalystBean.size();
                DataAnalystService.setNumDataAnalyst(sizeDataAnalystBean);
                return sizeDataAnalystBean >= 20;
            }
            return false;
        }
        return DataAnalystService.getNumDataAnalyst() >= 20;
    }
    private static final String TAG = "DataAnalystUtil";

    /**
     * Loads the same cached count as isNeedPushData, without the threshold of 20. It only loads
     * when the cache still holds zero.
     */
    public static void initNumDataAnalyst() {
        if (DataAnalystService.getNumDataAnalyst() == 0) {
            Query<DataAnalystBean> query = getQuery();
            List<DataAnalystBean> listDataAnalystBean = query.list();
            if (listDataAnalystBean != null) {
                int sizeDataAnalystBean = listDataAnalystBean.size();
                LogUtils.i("DataAnalystService", "initNumDataAnalyst sizeDataAnalystBean=" + sizeDataAnalystBean);
                DataAnalystService.setNumDataAnalyst(sizeDataAnalystBean);
            }
        }
    }

    /**
     * Fetches the component configuration for the current chat server. The "extParam" string is
     * URL-decoded, its "elastic_api" field is read and HTML-decoded, and the result is parsed into
     * a map. Because successCallback runs in finally, it is called on every successful response.
     * It receives null when the response is not a ComponentApiBean, the result or extParam is
     * blank, or any step throws. Request failures go only to errorCallback.
     */
    public static void getComponentApi(@NonNull Consumer<Map> successCallback, @NonNull Consumer<Object> errorCallback) {
        SmartCloudBossViewModel model = new SmartCloudBossViewModel();
        model.getComponentApi(null, (int)ChatServerService.getInstance().getCurrentChatServerId(), object -> {
            Map resultMap = null;
            try {
                if (object != null && object instanceof ComponentApiBean) {
                    ComponentApiBean bean = (ComponentApiBean) object;
                    Map<String, String> result = bean.getResult();
                    if (result != null) {

                        String param = result.get("extParam");
                        if (StringUtils.isNotBlank(param)){
                            // The order matters: the whole extParam is URL-decoded first, and only
                            // the extracted field is HTML-decoded before it is parsed as JSON.
                            String elasticApiHtmlEncodedJson = GsonUtil.getRespString(EncodeUtils.urlDecode(param), "elastic_api");

                            if (StringUtils.isNotBlank(elasticApiHtmlEncodedJson)) {
                                String elasticApiJson = EncodeUtils.htmlDecode(elasticApiHtmlEncodedJson).toString();
                                resultMap = GsonUtil.gsonToMaps(elasticApiJson);
                            }
                        }

                        // The account check reads realName fields from the same result map,
                        // independent of extParam. It is scheduled even when extParam is blank or
                        // the elastic_api field is missing.
                        ThreadPoolUtils.executeOnIo(new Runnable() {
                            @Override
                            public void run() {
                                String realName = result.get("realName");
                                String realNameNumber = result.get("realNameNumber");
                                String realNameTime = result.get("realNameTime");
                                int sleepTime = 0;
                                // The IM user is captured before the wait so the outcome can be
                                // discarded if the account changes meanwhile.
                                String beforeUserName = UserService.getInstance().getCurrentUser().getImUser();
                                // Polls every 100 ms until AccountAuthHelper reports a non-zero
                                // total. It gives up once sleepTime exceeds 10000, which happens
                                // after 101 sleeps, about 10.1 s. An interrupted sleep adds no
                                // time to the count.
                                while(AccountAuthHelper.getHelper().getAccountAuthTotalPerson() == 0){
                                    try {
                                        Thread.currentThread().sleep(100);
                                        sleepTime += 100;
                                        if(sleepTime > 10000){
                                            break;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String afterUserName = UserService.getInstance().getCurrentUser().getImUser();
                                // When the user is null or different after the wait, nothing is
                                // updated or posted.
                                if(beforeUserName != null && beforeUserName.equals(afterUserName)){
                                    // Only the exact string "1" turns the check on. realNameTime
                                    // is compared with System.currentTimeMillis, so it is read as
                                    // epoch milliseconds.
                                    if("1".equals(realName)){
                                        AccountAuthHelper.getHelper().setAccountAuthIsOpen(true);
                                        int number = Integer.parseInt(realNameNumber);
                                        long time = Long.parseLong(realNameTime);
                                        long accountAuthTotalPerson = AccountAuthHelper.getHelper().getAccountAuthTotalPerson();
                                        // Example: number 50, total 30 and a time still in the
                                        // future give state 1; a total of 60, or a time already
                                        // passed, gives state 2. Both states post an event
                                        // carrying the same value.
                                        if(number > accountAuthTotalPerson && time > System.currentTimeMillis()){
                                            //开启警告
                                            AccountAuthHelper.getHelper().setAccountAuthState(1);

                                            AccountAuthEvent accountAuthEvent = new AccountAuthEvent();
                                            accountAuthEvent.setState(1);
                                            EventBus.getDefault().post(accountAuthEvent);
                                        }else{
                                            //没必要开启警告
                                            AccountAuthHelper.getHelper().setAccountAuthState(2);

                                            AccountAuthEvent accountAuthEvent = new AccountAuthEvent();
                                            accountAuthEvent.setState(2);
                                            EventBus.getDefault().post(accountAuthEvent);
                                        }
                                    }else{
                                        //没必要开启警告
                                        AccountAuthHelper.getHelper().setAccountAuthState(0);
                                        AccountAuthHelper.getHelper().setAccountAuthIsOpen(false);
                                    }
                                }


                            }
                        }, 1000);


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("DataAnalystUtil#getComponentApi", e.getMessage());
            } finally {
                if (successCallback != null) {
                    successCallback.accept(resultMap);
                }
            }
        }, error -> {
            if (errorCallback != null) {
                errorCallback.accept(error);
            }
        });
    }

    /**
     * Returns the greenDAO DAO for analytics rows, taken from the IM chat DaoSession.
     */
    public static DataAnalystBeanDao getDtaAnalystBeanDao() {
        return IMChatDataDao.getInstance().getDaoSession().getDataAnalystBeanDao();
    }

    /**
     * Oldest rows first, at most 500, for the current user and chat server. The comparison is
     * strict: only rows saved before the last post time match, so a row saved exactly at that time
     * is left for a later batch.
     */
    public static Query<DataAnalystBean> getQuery() {
        return getDtaAnalystBeanDao().queryBuilder()
                .limit(500)//每次最多取500条记录
                .where(DataAnalystBeanDao.Properties.UserName.eq(DataAnalystService.getUserName()))
                .where(DataAnalystBeanDao.Properties.ChatServerId.eq(DataAnalystService.getChatServerId()))
                .where(DataAnalystBeanDao.Properties.SaveTime.lt(DataAnalystService.getLastPostTime()))
                .orderAsc(DataAnalystBeanDao.Properties.SaveTime)
                .build();
    }

    /**
     * Newest rows first, at most 500, for the current user and chat server, with no time filter.
     */
    public static Query<DataAnalystBean> getQueryLatest() {
        return getDtaAnalystBeanDao().queryBuilder()
                .limit(500)//每次最多取500条记录
                .where(DataAnalystBeanDao.Properties.UserName.eq(DataAnalystService.getUserName()))
                .where(DataAnalystBeanDao.Properties.ChatServerId.eq(DataAnalystService.getChatServerId()))
                .orderDesc(DataAnalystBeanDao.Properties.SaveTime)
                .build();
    }

    /**
     * Compares the stored "username + chatServerId" key with the current user. On a mismatch it
     * overwrites both the in-memory value and the KeyValueDao record before returning false, so an
     * immediate second call returns true. A blank stored key returns false and stores nothing.
     */
    public static boolean isMine() {
        String id = DataAnalystService.getLastUsernameChatserverid();
        if (StringUtils.isNotBlank(id)){
            User currentUser = UserService.getInstance().getCurrentUser();
            String userName = currentUser.getImUser();
            long chatServerId = currentUser.getChatServerId();
            String idCurrent = userName+chatServerId;
            boolean isEquals = id.equals(idCurrent);
            if (!isEquals){
                DataAnalystService.setLastUsernameChatserverid(idCurrent);
                KeyValueDao.getDao("data_analyst").save("last_username_chatserverid", idCurrent);
            }
            return isEquals;
        }
        return false;
    }

    /**
     * Same as saveEvent(bean, false).
     */
    public static void saveEvent(final BaseDataAnalystBean bean) {
        saveEvent(bean, false);
    }


    /**
     * The work runs on an IO thread. The first caller creates the latch by calling init, and later
     * callers reuse it. Each caller blocks in await, which has no timeout, until a config callback
     * counts the latch down. If the wait is interrupted, the event is still checked against the
     * flag as it stands at that moment.
     */
    public static void saveEvent(final BaseDataAnalystBean bean, final boolean isMust) {
        if (!"official".equals("official")){
            return;
        }
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                try {
                    CountDownLatch currentLatch;
                    // The class lock ensures that events arriving together trigger a single init,
                    // and that each caller reads the latch that init set.
                    synchronized (DataAnalystUtil.class) {
                        if (latch == null) {
                            init();
                        }
                        currentLatch = latch;
                    }
                    currentLatch.await();
                } catch (InterruptedException e) {
                    LogUtils.e("DataAnalystUtil ----saveEvent", e.getMessage());
                }
                //dataAnalyseAllowed 判断埋点事件是否被允许收集
                if (bean != null && dataAnalyseAllowed(bean.initEventCode())) {
                    DataAnalystBean dataAnalystBean = getDataAnalystBean(bean);
                    DataAnalystService.saveEvent(dataAnalystBean);
                    startService(isMust);
                }
            }
        });

    }


    /**
     * The whole bean is stored as JSON. Save time, user name and chat server id come from the same
     * sources getQuery filters on, so new rows match later queries.
     */
    private static DataAnalystBean getDataAnalystBean(BaseDataAnalystBean baseDataAnalystBean) {
        DataAnalystBean dataAnalystBean = new DataAnalystBean();
        dataAnalystBean.setAnalystBean(GsonUtil.gsonString(baseDataAnalystBean));
        dataAnalystBean.setSaveTime(System.currentTimeMillis());
        dataAnalystBean.setType(baseDataAnalystBean.getType());
        dataAnalystBean.setUsername(DataAnalystService.getUserName());
        dataAnalystBean.setChatServerId(DataAnalystService.getChatServerId());
        return dataAnalystBean;
    }

    private static void startService(final boolean isMust) {
        DataAnalystService.startService(Cxt.get(), isMust);
    }

    /**
     * Null until the first init. Each init replaces it with a new latch of count 1, which exactly
     * one path of init releases.
     */
    private static volatile CountDownLatch latch = null;

    /**
     * Clears EXT_PARAM_MAP, snapshots the user's base info, then requests the remote config. Every
     * exit path runs initDataAnalyseEnableMainCondition before countDown, so threads waiting in
     * saveEvent always see the final flag.
     */
    public static void init() {
        LogUtils.i(TAG,"init() 初始化中...");
        final CountDownLatch currentLatch = new CountDownLatch(1);
        latch = currentLatch;

        try {
            EXT_PARAM_MAP.clear();
            initBaseInfo();
            getComponentApi(
                    map -> {
                        if (map != null) {
                            EXT_PARAM_MAP.putAll(map);
                            // The fetched map is also cached as JSON under "elastic_api", so later
                            // failures can fall back to it.
                            SPUtils.getInstance().put(ELASTIC_API, GsonUtil.mapToGson(map));
                        } else {
                            LogUtils.e("DataAnalystUtil#init()", "extParam.elastic_api为空，改用缓存配置。");
                            readCacheConfig();
                        }
                        initDataAnalyseEnableMainCondition();
                        currentLatch.countDown();
                    }, error -> {
                        LogUtils.e("DataAnalystUtil#init()","获取远程配置异常，改用缓存配置。");
                        readCacheConfig();
                        initDataAnalyseEnableMainCondition();
                        currentLatch.countDown();
                    });
        } catch (Exception e1) {
            LogUtils.e("DataAnalystUtil#init()",e1.getMessage());
            initDataAnalyseEnableMainCondition();
            currentLatch.countDown();
        }
    }

    /**
     * A synchronized map, because it is filled from init's callbacks and read from the saveEvent
     * IO threads.
     */
    public final static Map<String, Object> EXT_PARAM_MAP = Collections.synchronizedMap(new HashMap<>());
    private static final String CURRENT_SYSTEM_TYPE = "android";
    /**
     * Build values are read once, when the class loads.
     */
    private static final String CURRENT_SYSTEM_VERSION = android.os.Build.VERSION.RELEASE;
    private static final String CURRENT_DEVICE = android.os.Build.DEVICE;
    private static final String ELASTIC_API = "elastic_api";

    private static String currentDomainId;// 域chatserver_id
    private static String currentUserId; // 用户号
    private static String currentAppVersion;// 客户端版本号
    private static String currentChannel;// 客户端渠道

    /**
     * Merges the last fetched config. A blank cache leaves the map empty, so the main flag becomes
     * false.
     */
    private static void readCacheConfig(){
        String mapString = SPUtils.getInstance().getString(ELASTIC_API);
        if (StringUtils.isNotBlank(mapString)){
            Map<String,Object> cacheMap = GsonUtil.gsonToMaps(mapString);
            EXT_PARAM_MAP.putAll(cacheMap);
        }
    }

    /**
     * Captures the user's chat server id, IM user name and app version at init time. A later
     * account switch is not reflected until init runs again.
     */
    private static void initBaseInfo(){
        User user = UserService.getInstance().getCurrentUser();
        currentDomainId = String.valueOf(user.getChatServerId());
        currentUserId = user.getImUser();
        currentAppVersion = DeviceUtils.getVersionName(XiaohuiApp.getApp().getBaseContext());
        //TODO 需要获取渠道号
        currentChannel = null;
    }

    /**
     * Starts false, so every event is rejected until init has evaluated the config.
     */
    private static boolean dataAnalyseEnableMainCondition = false;

    /**
     * An empty map disables collection. Each key must have the expected type (a JSON array parsed
     * by Gson into an ArrayList, or a String); a value of any other type is passed on as null. The
     * checks are joined with &&, so they stop at the first failure, and any exception sets the
     * flag to false.
     */
    private static void initDataAnalyseEnableMainCondition(){
        if (EXT_PARAM_MAP.isEmpty()){
            LogUtils.e("DataAnalystUtil#initDataAnalyseEnableMainCondition()","没有获取到extParam参数。");
            dataAnalyseEnableMainCondition = false;
            return;
        }
        boolean condition = false;
        try{
            // !!!!!!!!!!!!!!!!!!!domain!!!!!!!!!!!!!!!!!!!!!
            List<Object> domains = null;
            Object domainObj = EXT_PARAM_MAP.get("domain");
            if (domainObj != null && domainObj instanceof ArrayList){
                domains = (ArrayList<Object>) domainObj;
            }
            // !!!!!!!!!!!!!!!!!!!os!!!!!!!!!!!!!!!!!!!!!
            List<Object> oses = null;
            Object osesObj = EXT_PARAM_MAP.get("os");
            if (osesObj != null && osesObj instanceof ArrayList){
                oses = (ArrayList<Object>) osesObj;
            }
            // !!!!!!!!!!!!!!!!!!!device!!!!!!!!!!!!!!!!!!!!!
            List<Object> devices = null;
            Object devicesObj = EXT_PARAM_MAP.get("device");
            if (devicesObj != null && devicesObj instanceof ArrayList){
                devices = (ArrayList<Object>) devicesObj;
            }
            // !!!!!!!!!!!!!!!!!!!systemVersion!!!!!!!!!!!!!!!!!!!!!
            List<Object> systemVersions = null;
            Object systemVersionsObj = EXT_PARAM_MAP.get("systemVersion");
            if (systemVersionsObj != null && systemVersionsObj instanceof ArrayList){
                systemVersions = (ArrayList<Object>) systemVersionsObj;
            }
            // !!!!!!!!!!!!!!!!!!!minVersion!!!!!!!!!!!!!!!!!!!!!
            String minVersion = null;
            Object minVersionObj = EXT_PARAM_MAP.get("minVersion");
            if (minVersionObj != null && minVersionObj instanceof String){
                minVersion = (String) minVersionObj;
            }

            // !!!!!!!!!!!!!!!!!!!maxVersion!!!!!!!!!!!!!!!!!!!!!
            String maxVersion = null;
            Object maxVersionObj = EXT_PARAM_MAP.get("maxVersion");
            if (maxVersionObj != null && maxVersionObj instanceof String){
                maxVersion = (String) maxVersionObj;
            }

            // !!!!!!!!!!!!!!!!!!!userId!!!!!!!!!!!!!!!!!!!!!
            List<Object> userIds = null;
            Object userIdsObj = EXT_PARAM_MAP.get("userId");
            if (userIdsObj != null && userIdsObj instanceof ArrayList){
                userIds = (ArrayList<Object>) userIdsObj;
            }
            // !!!!!!!!!!!!!!!!!!!channel!!!!!!!!!!!!!!!!!!!!!
            List<Object> channels = null;
            Object channelObj = EXT_PARAM_MAP.get("channel");
            if (channelObj != null && channelObj instanceof ArrayList){
                channels = (ArrayList<Object>) channelObj;
            }

                // get SwitchCondition
                condition = ComponentApiHelper.checkDomain(domains, currentDomainId)
                        && ComponentApiHelper.checkOs(oses, CURRENT_SYSTEM_TYPE)
                        && ComponentApiHelper.checkDevice(devices, CURRENT_DEVICE)
                        && ComponentApiHelper.checkSystemVersion(systemVersions, CURRENT_SYSTEM_VERSION)
                        && ComponentApiHelper.checkVersion(minVersion, maxVersion, currentAppVersion)
                        && ComponentApiHelper.checkUserId(userIds, currentUserId);

            dataAnalyseEnableMainCondition = condition;

        }catch (Exception e){
            LogUtils.e("DataAnalystUtil#init()", e.getMessage());
            dataAnalyseEnableMainCondition = false;
        }
    }
    /**
     * Two gates: if the main flag is false, the result is false without reading "eventCode".
     * Otherwise the eventCode list, or null when it is missing or not an ArrayList, goes to
     * checkEventCode with the current code.
     */
    public static boolean dataAnalyseAllowed(String currentEventCode) {
        if (!dataAnalyseEnableMainCondition){
            return false;
        }
        List<Object> eventCodes = null;
        Object eventCodesObj = EXT_PARAM_MAP.get("eventCode");
        if (eventCodesObj != null && eventCodesObj instanceof ArrayList){
            eventCodes = (ArrayList<Object>) eventCodesObj;
        }
        return ComponentApiHelper.checkEventCode(eventCodes, currentEventCode);
    }

}
