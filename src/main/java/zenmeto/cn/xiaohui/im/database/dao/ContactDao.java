/*
 * Keeps each signed-in account's IM contact rows in a greenDAO table and mirrors them in a
 * per-account in-memory list cache. getAllContacts is the entry point most methods share: it loads
 * an account's rows once, caches the list when it is non-empty, and later calls return that same
 * list object. Writes (bulk sync, single update, soft removal, delete) change the table and then
 * change that shared cached list in place, so callers holding the list see the change. Lookups by
 * name, domain name or friend id scan the cached list first and fall back to a table query only in
 * some methods.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.IMContactDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactDao {

    private static final String TAG = "AssociateAccountDao";
    private final DaoSession daoSession;
    /**
     * Key is the owning account's userAtDomain, value is the exact list returned by
     * getAllContacts; that list is handed out and edited in place, so the map is concurrent but
     * the lists inside it are not.
     */
    private final Map<String,List<IMContact>> imContactsCache = new ConcurrentHashMap<>(); //用户缓存的数据

    public ContactDao(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 插入所有的好友
     */
    public void saveAllContacts(String userAtDomain, HashMap<String, ContactImInfo> contactsMap) {
        // Any failure in the diff or in either transaction is logged and swallowed, so the caller
        // gets no signal that the sync did not finish.
        try {
            List<IMContact> toSaveContacts = new ArrayList<>();
            List<IMContact> toUpdateContacts = new ArrayList<>();
            // This is the cached list itself when one exists, so rows updated or added below also
            // change the cache without a separate put.
            List<IMContact> cacheContacts = getAllContacts(userAtDomain);
            //所有好友用Map整理好
            Map<String, IMContact> mapInDb = new HashMap<>();
            if(cacheContacts != null&&cacheContacts.size()>0){
                for (IMContact imContact : cacheContacts) {
                    // Indexes existing rows by their domain name, the same key contactsMap is
                    // expected to use, so each incoming entry can be matched in one lookup.
                    mapInDb.put(imContact.getImUnameAtDomain(), imContact);
                }
            }
            Iterator<String> iterator = contactsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ContactImInfo contactInfo = contactsMap.get(key);
                // Null entries in the incoming map are skipped; they also count as absent in the
                // removal pass below.
                if (contactInfo == null){
                    continue;
                }
                //没有本地数据,构建新的插入
                IMContact imContactInDb = mapInDb.get(key);
                if (imContactInDb != null) {
                    //处理更新好友
                    if (!isSameContact(contactInfo,imContactInDb)) {
                        // copyContactInfo edits the row object in place, so the cached entry is
                        // already updated before updateInTx writes it.
                        IMContact imContactUpdated = copyContactInfo(contactInfo,imContactInDb);
                        toUpdateContacts.add(imContactUpdated);
                    }
                } else {
                    //处理插入好友
                    IMContact imContact = new IMContact(null, userAtDomain, contactInfo.getFriendId(), contactInfo.getNickName(), contactInfo.getName(),
                            contactInfo.getAvatar(), contactInfo.getImUserNameAtDomain(), contactInfo.getJgImUsername(), contactInfo.getMobile(),
                            contactInfo.getEmail(), contactInfo.getWeChat(), String.valueOf(contactInfo.getUserGrade()), contactInfo.getStatus(), contactInfo.getRemark(),
                            contactInfo.isAppNew(), contactInfo.getAppVersion(), contactInfo.isRemoved(), contactInfo.getImRoomId(),
                            contactInfo.getImRoomName(), contactInfo.getImUserName(),contactInfo.getPosition(),contactInfo.getNickNamePy());
                    toSaveContacts.add(imContact);
                    // Appends the new row to the list fetched above; when that list came from the
                    // cache, later lookups find the contact before the insert below has run.
                    cacheContacts.add(imContact);
                }
            }


            // Rows present locally but missing from the fresh map are only reported to
            // IMContactsService; their rows are not deleted from this table here.
            for (String key : mapInDb.keySet()) {
                //应该从官配表移除联系人
                ContactImInfo contactInfo = contactsMap.get(key);
                if(contactInfo == null && mapInDb.get(key)!=null && StringUtils.isNotBlank(mapInDb.get(key).getImUnameAtDomain())) {
                    IMContactsService.getInstance().removeItemContact(mapInDb.get(key).getImUnameAtDomain());
                }
            }
            // Updates are written before inserts, each batch in its own transaction; a failure in
            // the insert batch leaves the updates already committed.
            daoSession.getIMContactDao().updateInTx(toUpdateContacts);
            daoSession.getIMContactDao().insertInTx(toSaveContacts);
        }catch (Exception e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * 重置缓存数据
     */
    public void resetContactsCache(){
        if(imContactsCache!=null){
            imContactsCache.clear();
        }
    }

    /**
     * 查询该用户所有的好友
     */

    public List<IMContact> getAllContacts(String userAtDomain) {
        // A blank account returns an immutable empty list, so callers must not add to it.
        if(StringUtils.isBlank(userAtDomain)){
            return Collections.emptyList();
        }
        if (imContactsCache.containsKey(userAtDomain)) {
           return imContactsCache.get(userAtDomain);
        }
        QueryBuilder<IMContact> imContactQueryBuilder = daoSession.getIMContactDao().queryBuilder();
        imContactQueryBuilder.where(IMContactDao.Properties.MyUserAtDomain.eq(userAtDomain));
        List<IMContact> list;
        try {
            // Only rows whose MyUserAtDomain equals the account are loaded, so the cache never
            // mixes contacts of different accounts.
            list =imContactQueryBuilder.build().list();
        }catch (Exception e){
            // On a query error a fresh empty list is returned and not cached, so the next call
            // retries the query.
            list = new ArrayList<>();
            LogUtils.e(TAG,e);
        }
        // Empty results are not cached; an account with no contacts is re-queried on every call.
        if(list != null&&!list.isEmpty()){
            imContactsCache.put(userAtDomain,list);
        }
        return list;
    }

    /**
     * 获取用户的联系人信息用
     */
    public IMContact getContacts(String imUserName) {
        if (StringUtils.isBlank(imUserName)){
            return null;
        }
        // The owning account is always the current user, so this lookup cannot target another
        // account.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        //++++++begin:采用内存缓存方式
        if (imContactsCache.containsKey(userAtDomain)) {
            List<IMContact> imContacts = imContactsCache.get(userAtDomain);
            // Matches on the bare IM user name, not the domain form; on a cache miss the code
            // still falls through to the table query rather than returning null.
            for (IMContact imContact : imContacts) {
                if(TextUtils.equals(imContact.getImUserName(),imUserName)){
                    return imContact;
                }
            }
        }
        //------end:采用内存缓存方式
        List<IMContact> list = daoSession.getIMContactDao().queryBuilder().where(IMContactDao.Properties.ImUserName.eq(imUserName))
                .where(IMContactDao.Properties.MyUserAtDomain.eq(userAtDomain)).list();
        if (list!= null && list.size()>0){
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取用户的联系人信息用
     */
    public IMContact getContactsWithAtDoMain(String imUserNameAtDomain) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Delegates with the current user's account as the owner.
        return getContactsWithAtDoMain(userAtDomain,imUserNameAtDomain);
    }


    /**
     * 获取用户的联系人信息用
     */
    public IMContact getContactsWithAtDoMain(String userAtDomain,String imUserNameAtDomain) {
        if (StringUtils.isBlank(imUserNameAtDomain)){
            return null;
        }
        //++++++begin:采用内存缓存方式
        if (imContactsCache.containsKey(userAtDomain)) {
            List<IMContact> imContacts = imContactsCache.get(userAtDomain);
            for (IMContact imContact : imContacts) {
                if(TextUtils.equals(imContact.getImUnameAtDomain(),imUserNameAtDomain)){
                    return imContact;
                }
            }
        }
        //------end:采用内存缓存方式
        List<IMContact> list = daoSession.getIMContactDao().queryBuilder().where(IMContactDao.Properties.ImUnameAtDomain.eq(imUserNameAtDomain))
                .where(IMContactDao.Properties.MyUserAtDomain.eq(userAtDomain)).list();
        if (list!= null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 标记删除联系人用
     */
    public void markContactRemovd(String userAtDomain,String imUserNameAtDomainForRemoved){
        // Soft removal: the row stays in the table with its removed flag set, instead of being
        // deleted.
        if (StringUtils.isNotBlank(userAtDomain) && StringUtils.isNotBlank(imUserNameAtDomainForRemoved)) {
            List<IMContact> list = getAllContacts(userAtDomain);
            if (list != null && list.size()>0) {
                for (IMContact imContact : list) {
                    if(TextUtils.equals(imContact.getImUnameAtDomain(),imUserNameAtDomainForRemoved)){
                        imContact.setRemoved(true);
                        // save inserts or updates depending on whether the entity already has a
                        // key; rows loaded from the table have one, so this is an update.
                        daoSession.getIMContactDao().save(imContact);
                        // Puts back the same list object that getAllContacts returned, which also
                        // caches a list that was loaded but not cached yet.
                        imContactsCache.put(userAtDomain,list);
                        break;
                    }
                }
            }
        }
    }

    public void removeContactByFriendId(String userAtDomain,String friendId){
        if (StringUtils.isNotBlank(userAtDomain) && StringUtils.isNotBlank(friendId)) {
              QueryBuilder<IMContact> imContactQueryBuilder = daoSession.getIMContactDao().queryBuilder();
            WhereCondition whereCondition = imContactQueryBuilder.and(IMContactDao.Properties.MyUserAtDomain.eq(userAtDomain),
                    IMContactDao.Properties.FriendId.eq(friendId));
            imContactQueryBuilder.where(whereCondition);
            // The bulk delete runs as SQL and leaves already-loaded entities attached, so the
            // cached list must be edited by hand below.
            imContactQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            if (imContactsCache.containsKey(userAtDomain)) {
                List<IMContact> contacts = imContactsCache.get(userAtDomain);
                for (IMContact contact : contacts) {
                    if (contact == null){
                        continue;
                    }
                    if (friendId.equals(contact.getFriendId())){
                        // Only the first contact with this friend id leaves the cache; the loop
                        // stops right after the removal so the iterator is not advanced over the
                        // changed list.
                        contacts.remove(contact);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 联系人状态被改变时，进行更新操作
     */
    public void updateContact(String userAtDomain,ContactImInfo contactImInfo) {
        List<IMContact> contacts = getAllContacts(userAtDomain);
        boolean isExisted = false;//表示是否已经存在此联系人
        boolean isUpdated= false;//表示是否更新过数据
        if(contacts != null &&contacts.size()>0){
            for (IMContact contact : contacts) {
                // Matching uses the domain name; the first row that matches decides the outcome.
                if(TextUtils.equals(contact.getImUnameAtDomain(),contactImInfo.getImUserNameAtDomain())){
                    // An identical row means nothing to write; a differing one is overwritten
                    // field by field and saved under its existing key.
                    if(isSameContact(contactImInfo,contact)){
                        isExisted = true;
                        break;
                    }else{
                        copyContactInfo(contactImInfo,contact);
                        daoSession.getIMContactDao().save(contact);
                        isUpdated = true;
                        break;
                    }
                }
            }
        }
        // Reached only when no row matched, so the contact is inserted as new.
        if(!isExisted&&!isUpdated){
          IMContact imContact = new IMContact(null, userAtDomain, contactImInfo.getFriendId(), contactImInfo.getNickName(), contactImInfo.getName(),
                    contactImInfo.getAvatar(), contactImInfo.getImUserNameAtDomain(), contactImInfo.getJgImUsername(), contactImInfo.getMobile(),
                    contactImInfo.getEmail(), contactImInfo.getWeChat(), String.valueOf(contactImInfo.getUserGrade()), contactImInfo.getStatus(), contactImInfo.getRemark(),
                    contactImInfo.isAppNew(), contactImInfo.getAppVersion(), contactImInfo.isRemoved(), contactImInfo.getImRoomId(),
                    contactImInfo.getImRoomName(), contactImInfo.getImUserName(),contactImInfo.getPosition(),contactImInfo.getNickNamePy());
            daoSession.getIMContactDao().insert(imContact);
          // The new row joins the cache only if the account already has a cached list; otherwise
          // the next getAllContacts reads it from the table.
          if (imContactsCache.containsKey(userAtDomain)) {
              imContactsCache.get(userAtDomain).add(imContact);
          }
        }
    }

    /**
     * 判断传输呼的通讯录信息与数据库中的记录是否一致
     */
    private boolean isSameContact(ContactImInfo contactImInfo,IMContact imContact) {
        // If either side is null the contacts are treated as different, which makes callers write
        // an update.
        if (contactImInfo != null && imContact != null) {
            StringBuffer imContactInfoStringBuffer = new StringBuffer();
            imContactInfoStringBuffer.append(contactImInfo.getFriendId());
            imContactInfoStringBuffer.append(contactImInfo.getNickName());
            imContactInfoStringBuffer.append(contactImInfo.getName());
            imContactInfoStringBuffer.append(contactImInfo.getAvatar());
            imContactInfoStringBuffer.append(contactImInfo.getImUserNameAtDomain());
            imContactInfoStringBuffer.append(contactImInfo.getJgImUsername());
            imContactInfoStringBuffer.append(contactImInfo.getMobile());
            imContactInfoStringBuffer.append(contactImInfo.getEmail());
            imContactInfoStringBuffer.append(contactImInfo.getWeChat());
            imContactInfoStringBuffer.append(contactImInfo.getUserGrade());
            imContactInfoStringBuffer.append(contactImInfo.getStatus());
            imContactInfoStringBuffer.append(contactImInfo.getRemark());
            imContactInfoStringBuffer.append(contactImInfo.isAppNew());
            imContactInfoStringBuffer.append(contactImInfo.getAppVersion());
            imContactInfoStringBuffer.append(contactImInfo.isRemoved());
            imContactInfoStringBuffer.append(contactImInfo.getImRoomId());
            imContactInfoStringBuffer.append(contactImInfo.getImRoomName());
            imContactInfoStringBuffer.append(contactImInfo.getImUserName());
            imContactInfoStringBuffer.append(contactImInfo.getPosition());
            imContactInfoStringBuffer.append(contactImInfo.getNickNamePy());
            StringBuffer localContactStringBuffer = new StringBuffer();
            localContactStringBuffer.append(imContact.getFriendId());
            localContactStringBuffer.append(imContact.getNickName());
            localContactStringBuffer.append(imContact.getName());
            localContactStringBuffer.append(imContact.getAvatar());
            localContactStringBuffer.append(imContact.getImUnameAtDomain());
            localContactStringBuffer.append(imContact.getJgImUname());
            localContactStringBuffer.append(imContact.getMobile());
            localContactStringBuffer.append(imContact.getEmail());
            localContactStringBuffer.append(imContact.getWechat());
            localContactStringBuffer.append(imContact.getUserGrade());
            localContactStringBuffer.append(imContact.getStatus());
            localContactStringBuffer.append(imContact.getRemark());
            localContactStringBuffer.append(imContact.getAppNew());
            localContactStringBuffer.append(imContact.getAppVersion());
            localContactStringBuffer.append(imContact.getRemoved());
            localContactStringBuffer.append(imContact.getImRoomId());
            localContactStringBuffer.append(imContact.getImRoomName());
            localContactStringBuffer.append(imContact.getImUserName());
            localContactStringBuffer.append(imContact.getPosition());
            localContactStringBuffer.append(imContact.getNicknamePy());
            String imContactInfo =imContactInfoStringBuffer.toString();
            String localContactInfo = localContactStringBuffer.toString();
            return imContactInfo.equals(localContactInfo);
        }else {
            return false;
        }
    }

    /**
     * 保存最新的通讯录信息到内存中
     */
    private IMContact copyContactInfo(ContactImInfo contactImInfo, IMContact imContact) {
        imContact.setFriendId(contactImInfo.getFriendId());
        imContact.setNickName(contactImInfo.getNickName());
        imContact.setName(contactImInfo.getName());
        imContact.setAvatar(contactImInfo.getAvatar());
        imContact.setImUnameAtDomain(contactImInfo.getImUserNameAtDomain());
        imContact.setJgImUname(contactImInfo.getJgImUsername());
        imContact.setMobile(contactImInfo.getMobile());
        imContact.setEmail(contactImInfo.getEmail());
        imContact.setWechat(contactImInfo.getWeChat());
        // The grade is stored as text, matching the way isSameContact compares it.
        imContact.setUserGrade(String.valueOf(contactImInfo.getUserGrade()));
        imContact.setStatus(contactImInfo.getStatus());
        imContact.setRemark(contactImInfo.getRemark());
        imContact.setAppNew(contactImInfo.isAppNew());
        imContact.setAppVersion(contactImInfo.getAppVersion());
        imContact.setRemoved(contactImInfo.isRemoved());
        imContact.setImRoomId(contactImInfo.getImRoomId());
        imContact.setImRoomName(contactImInfo.getImRoomName());
        imContact.setImUserName(contactImInfo.getImUserName());
        imContact.setPosition(contactImInfo.getPosition());
        imContact.setNicknamePy(contactImInfo.getNickNamePy());
        return imContact;
    }

    @Nullable
    public IMContact getContactByFriendId(String userAtDomain,String friendId) {
        List<IMContact> list = getAllContacts(userAtDomain);
        if(list != null && list.size()>0){
            for (IMContact imContact : list) {
                if(TextUtils.equals(imContact.getFriendId(),friendId)){
                    return imContact;
                }
            }
        }
        return null;
    }


    /**
     * Hard delete keyed by the owner and the contact's domain name, followed by the same cache
     * edit as removeContactByFriendId.
     */
    public void removeContact(String userAtDomain,String imUserNameAtDomain){
        if (StringUtils.isNotBlank(userAtDomain) && StringUtils.isNotBlank(imUserNameAtDomain)) {
              QueryBuilder<IMContact> imContactQueryBuilder = daoSession.getIMContactDao().queryBuilder();
            WhereCondition whereCondition = imContactQueryBuilder.and(IMContactDao.Properties.MyUserAtDomain.eq(userAtDomain),
                    IMContactDao.Properties.ImUnameAtDomain.eq(imUserNameAtDomain));
            imContactQueryBuilder.where(whereCondition);
            imContactQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            if (imContactsCache.containsKey(userAtDomain)) {
                List<IMContact> contacts = imContactsCache.get(userAtDomain);
                for (IMContact contact : contacts) {
                    if (contact == null){
                        continue;
                    }
                    if (imUserNameAtDomain.equals(contact.getImUnameAtDomain())){
                        // Only the first matching cached row is removed, and the loop exits at
                        // once after editing the list.
                        contacts.remove(contact);
                        break;
                    }
                }
            }
        }
    }

    public boolean hasContact(String userAtDomain,String imUserNameAtDomain) {
        try {
            if(StringUtils.isNotBlank(userAtDomain) && StringUtils.isNotBlank(imUserNameAtDomain)){
                // Goes through getAllContacts, so an account that is not cached is read from the
                // table.
                List<IMContact> contacts = getAllContacts(userAtDomain);
                if (contacts != null){
                    for (IMContact contact : contacts) {
                        if (contact == null){
                            continue;
                        }
                        if (imUserNameAtDomain.equals(contact.getImUnameAtDomain())){
                            return true;
                        }
                    }
                }
            }
        }catch (DaoException e){
            LogUtils.e(TAG,e);
        }
        return false;
    }

    @Nullable
    public IMContact getContact(String userAtDomain,String imUserNameAtDomain) {
        try {
            List<IMContact> list = getAllContacts(userAtDomain);
            if(list != null && list.size()>0){
                for (IMContact imContact : list) {
                    // TextUtils.equals treats two nulls as equal, so a null argument can match a
                    // row whose domain name is null.
                    if(TextUtils.equals(imContact.getImUnameAtDomain(),imUserNameAtDomain)){
                        return imContact;
                    }
                }
            }
        }catch (DaoException e){
            LogUtils.e(TAG,e);
        }
        return null;
    }
}
