/*
 * Holds one working set of DAOs over a single database, one DAO per entity type, built from the
 * config map that DaoMaster collects. Construction runs in three passes. First, it copies each
 * DaoConfig and gives the copy this session's identity scope. Second, it builds each DAO over its
 * copy, with this session as owner. Third, it maps each entity class to its DAO, so the base
 * class's generic entity calls can route by object type. clear() empties the per-type caches, and
 * the getters hand out the DAOs fixed at construction.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;
import zenmeto.com.xhdatabaselib.entity.im.AVCallHistory;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.GroupChatUserInfo;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;
import zenmeto.com.xhdatabaselib.entity.im.SyncDeleteEntity;
import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One private copy per entity type. Each copy carries this session's identity cache, so two
     * sessions from the same master never share cached entities.
     */
    private final DaoConfig dataAnalystBeanDaoConfig;
    private final DaoConfig emojiEntityDaoConfig;
    private final DaoConfig emojiPacketEntityDaoConfig;
    private final DaoConfig aVCallHistoryDaoConfig;
    private final DaoConfig associateAccountDaoConfig;
    private final DaoConfig chatConversationDaoConfig;
    private final DaoConfig chatHistoryDaoConfig;
    private final DaoConfig chatRoomEntityDaoConfig;
    private final DaoConfig destoryChatMsgDaoConfig;
    private final DaoConfig domainHistoryInfoDaoConfig;
    private final DaoConfig emailInfoDaoConfig;
    private final DaoConfig groupChatUserInfoDaoConfig;
    private final DaoConfig iMContactDaoConfig;
    private final DaoConfig multiMsgForwardDataInfoDaoConfig;
    private final DaoConfig multiMsgForwardInfoDaoConfig;
    private final DaoConfig readerOfReaderEntityDaoConfig;
    private final DaoConfig readerOfSenderEntityDaoConfig;
    private final DaoConfig roomMemberDaoConfig;
    private final DaoConfig syncDeleteEntityDaoConfig;
    private final DaoConfig xmppAccountStreamDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter always returns the same
     * DAO, which shares its config's cache.
     */
    private final DataAnalystBeanDao dataAnalystBeanDao;
    private final EmojiEntityDao emojiEntityDao;
    private final EmojiPacketEntityDao emojiPacketEntityDao;
    private final AVCallHistoryDao aVCallHistoryDao;
    private final AssociateAccountDao associateAccountDao;
    private final ChatConversationDao chatConversationDao;
    private final ChatHistoryDao chatHistoryDao;
    private final ChatRoomEntityDao chatRoomEntityDao;
    private final DestoryChatMsgDao destoryChatMsgDao;
    private final DomainHistoryInfoDao domainHistoryInfoDao;
    private final EmailInfoDao emailInfoDao;
    private final GroupChatUserInfoDao groupChatUserInfoDao;
    private final IMContactDao iMContactDao;
    private final MultiMsgForwardDataInfoDao multiMsgForwardDataInfoDao;
    private final MultiMsgForwardInfoDao multiMsgForwardInfoDao;
    private final ReaderOfReaderEntityDao readerOfReaderEntityDao;
    private final ReaderOfSenderEntityDao readerOfSenderEntityDao;
    private final RoomMemberDao roomMemberDao;
    private final SyncDeleteEntityDao syncDeleteEntityDao;
    private final XmppAccountStreamDao xmppAccountStreamDao;

    /**
     * daoConfigMap must hold all twenty DAO classes used below, as DaoMaster's constructor
     * registers them. A missing entry makes get return null and the clone call throw. type decides
     * whether the copies cache entities (Session) or not (None).
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands db to AbstractDaoSession, which keeps it for transactions and the generic entity
        // calls. The DAOs reach the database through their own configs.
        super(db);

        // The clone must come before initIdentityScope. Starting the scope on the map's shared
        // entry would give one cache to every session made from that master; with the copy, each
        // session owns its own.
        dataAnalystBeanDaoConfig = daoConfigMap.get(DataAnalystBeanDao.class).clone();
        // With Session, this builds an empty cache keyed by the entity's primary key. With None,
        // the config is left without a scope.
        dataAnalystBeanDaoConfig.initIdentityScope(type);

        emojiEntityDaoConfig = daoConfigMap.get(EmojiEntityDao.class).clone();
        emojiEntityDaoConfig.initIdentityScope(type);

        emojiPacketEntityDaoConfig = daoConfigMap.get(EmojiPacketEntityDao.class).clone();
        emojiPacketEntityDaoConfig.initIdentityScope(type);

        aVCallHistoryDaoConfig = daoConfigMap.get(AVCallHistoryDao.class).clone();
        aVCallHistoryDaoConfig.initIdentityScope(type);

        associateAccountDaoConfig = daoConfigMap.get(AssociateAccountDao.class).clone();
        associateAccountDaoConfig.initIdentityScope(type);

        chatConversationDaoConfig = daoConfigMap.get(ChatConversationDao.class).clone();
        chatConversationDaoConfig.initIdentityScope(type);

        chatHistoryDaoConfig = daoConfigMap.get(ChatHistoryDao.class).clone();
        chatHistoryDaoConfig.initIdentityScope(type);

        chatRoomEntityDaoConfig = daoConfigMap.get(ChatRoomEntityDao.class).clone();
        chatRoomEntityDaoConfig.initIdentityScope(type);

        destoryChatMsgDaoConfig = daoConfigMap.get(DestoryChatMsgDao.class).clone();
        destoryChatMsgDaoConfig.initIdentityScope(type);

        domainHistoryInfoDaoConfig = daoConfigMap.get(DomainHistoryInfoDao.class).clone();
        domainHistoryInfoDaoConfig.initIdentityScope(type);

        emailInfoDaoConfig = daoConfigMap.get(EmailInfoDao.class).clone();
        emailInfoDaoConfig.initIdentityScope(type);

        groupChatUserInfoDaoConfig = daoConfigMap.get(GroupChatUserInfoDao.class).clone();
        groupChatUserInfoDaoConfig.initIdentityScope(type);

        iMContactDaoConfig = daoConfigMap.get(IMContactDao.class).clone();
        iMContactDaoConfig.initIdentityScope(type);

        multiMsgForwardDataInfoDaoConfig = daoConfigMap.get(MultiMsgForwardDataInfoDao.class).clone();
        multiMsgForwardDataInfoDaoConfig.initIdentityScope(type);

        multiMsgForwardInfoDaoConfig = daoConfigMap.get(MultiMsgForwardInfoDao.class).clone();
        multiMsgForwardInfoDaoConfig.initIdentityScope(type);

        readerOfReaderEntityDaoConfig = daoConfigMap.get(ReaderOfReaderEntityDao.class).clone();
        readerOfReaderEntityDaoConfig.initIdentityScope(type);

        readerOfSenderEntityDaoConfig = daoConfigMap.get(ReaderOfSenderEntityDao.class).clone();
        readerOfSenderEntityDaoConfig.initIdentityScope(type);

        roomMemberDaoConfig = daoConfigMap.get(RoomMemberDao.class).clone();
        roomMemberDaoConfig.initIdentityScope(type);

        syncDeleteEntityDaoConfig = daoConfigMap.get(SyncDeleteEntityDao.class).clone();
        syncDeleteEntityDaoConfig.initIdentityScope(type);

        xmppAccountStreamDaoConfig = daoConfigMap.get(XmppAccountStreamDao.class).clone();
        // This is the last config to be scoped. The DAO constructions below depend on every config
        // in this block being finished first.
        xmppAccountStreamDaoConfig.initIdentityScope(type);

        // The DAOs are made only after each config holds its scope, because a DAO reads the
        // identity scope from its config when constructed. A DAO built earlier would keep no cache
        // even in a Session-scoped session.
        dataAnalystBeanDao = new DataAnalystBeanDao(dataAnalystBeanDaoConfig, this);
        emojiEntityDao = new EmojiEntityDao(emojiEntityDaoConfig, this);
        emojiPacketEntityDao = new EmojiPacketEntityDao(emojiPacketEntityDaoConfig, this);
        aVCallHistoryDao = new AVCallHistoryDao(aVCallHistoryDaoConfig, this);
        associateAccountDao = new AssociateAccountDao(associateAccountDaoConfig, this);
        chatConversationDao = new ChatConversationDao(chatConversationDaoConfig, this);
        chatHistoryDao = new ChatHistoryDao(chatHistoryDaoConfig, this);
        chatRoomEntityDao = new ChatRoomEntityDao(chatRoomEntityDaoConfig, this);
        destoryChatMsgDao = new DestoryChatMsgDao(destoryChatMsgDaoConfig, this);
        domainHistoryInfoDao = new DomainHistoryInfoDao(domainHistoryInfoDaoConfig, this);
        emailInfoDao = new EmailInfoDao(emailInfoDaoConfig, this);
        groupChatUserInfoDao = new GroupChatUserInfoDao(groupChatUserInfoDaoConfig, this);
        iMContactDao = new IMContactDao(iMContactDaoConfig, this);
        multiMsgForwardDataInfoDao = new MultiMsgForwardDataInfoDao(multiMsgForwardDataInfoDaoConfig, this);
        multiMsgForwardInfoDao = new MultiMsgForwardInfoDao(multiMsgForwardInfoDaoConfig, this);
        readerOfReaderEntityDao = new ReaderOfReaderEntityDao(readerOfReaderEntityDaoConfig, this);
        readerOfSenderEntityDao = new ReaderOfSenderEntityDao(readerOfSenderEntityDaoConfig, this);
        roomMemberDao = new RoomMemberDao(roomMemberDaoConfig, this);
        syncDeleteEntityDao = new SyncDeleteEntityDao(syncDeleteEntityDaoConfig, this);
        xmppAccountStreamDao = new XmppAccountStreamDao(xmppAccountStreamDaoConfig, this);

        // Maps each entity class to its DAO, so calls such as insert(entity) or delete(entity) on
        // the session find the right DAO from the object's class. An entity type left out here
        // makes those calls fail with a DaoException. Order has no effect, since entries are keyed
        // by class.
        registerDao(DataAnalystBean.class, dataAnalystBeanDao);
        registerDao(EmojiEntity.class, emojiEntityDao);
        registerDao(EmojiPacketEntity.class, emojiPacketEntityDao);
        registerDao(AVCallHistory.class, aVCallHistoryDao);
        registerDao(AssociateAccount.class, associateAccountDao);
        registerDao(ChatConversation.class, chatConversationDao);
        registerDao(ChatHistory.class, chatHistoryDao);
        registerDao(ChatRoomEntity.class, chatRoomEntityDao);
        registerDao(DestoryChatMsg.class, destoryChatMsgDao);
        registerDao(DomainHistoryInfo.class, domainHistoryInfoDao);
        registerDao(EmailInfo.class, emailInfoDao);
        registerDao(GroupChatUserInfo.class, groupChatUserInfoDao);
        registerDao(IMContact.class, iMContactDao);
        registerDao(MultiMsgForwardDataInfo.class, multiMsgForwardDataInfoDao);
        registerDao(MultiMsgForwardInfo.class, multiMsgForwardInfoDao);
        registerDao(ReaderOfReaderEntity.class, readerOfReaderEntityDao);
        registerDao(ReaderOfSenderEntity.class, readerOfSenderEntityDao);
        registerDao(RoomMember.class, roomMemberDao);
        registerDao(SyncDeleteEntity.class, syncDeleteEntityDao);
        registerDao(XmppAccountStream.class, xmppAccountStreamDao);
    }
    
    /**
     * Empties each type's identity cache, so later loads read rows from the database again instead
     * of returning cached objects. Objects that callers already hold are left as they are. In a
     * session made with IdentityScopeType.None, the configs hold no scope, and each call does
     * nothing.
     */
    public void clear() {
        dataAnalystBeanDaoConfig.clearIdentityScope();
        emojiEntityDaoConfig.clearIdentityScope();
        emojiPacketEntityDaoConfig.clearIdentityScope();
        aVCallHistoryDaoConfig.clearIdentityScope();
        associateAccountDaoConfig.clearIdentityScope();
        chatConversationDaoConfig.clearIdentityScope();
        chatHistoryDaoConfig.clearIdentityScope();
        chatRoomEntityDaoConfig.clearIdentityScope();
        destoryChatMsgDaoConfig.clearIdentityScope();
        domainHistoryInfoDaoConfig.clearIdentityScope();
        emailInfoDaoConfig.clearIdentityScope();
        groupChatUserInfoDaoConfig.clearIdentityScope();
        iMContactDaoConfig.clearIdentityScope();
        multiMsgForwardDataInfoDaoConfig.clearIdentityScope();
        multiMsgForwardInfoDaoConfig.clearIdentityScope();
        readerOfReaderEntityDaoConfig.clearIdentityScope();
        readerOfSenderEntityDaoConfig.clearIdentityScope();
        roomMemberDaoConfig.clearIdentityScope();
        syncDeleteEntityDaoConfig.clearIdentityScope();
        xmppAccountStreamDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. Repeated calls give the same instance, tied to
     * this session's cache and database.
     */
    public DataAnalystBeanDao getDataAnalystBeanDao() {
        return dataAnalystBeanDao;
    }

    public EmojiEntityDao getEmojiEntityDao() {
        return emojiEntityDao;
    }

    public EmojiPacketEntityDao getEmojiPacketEntityDao() {
        return emojiPacketEntityDao;
    }

    public AVCallHistoryDao getAVCallHistoryDao() {
        return aVCallHistoryDao;
    }

    public AssociateAccountDao getAssociateAccountDao() {
        return associateAccountDao;
    }

    public ChatConversationDao getChatConversationDao() {
        return chatConversationDao;
    }

    public ChatHistoryDao getChatHistoryDao() {
        return chatHistoryDao;
    }

    public ChatRoomEntityDao getChatRoomEntityDao() {
        return chatRoomEntityDao;
    }

    public DestoryChatMsgDao getDestoryChatMsgDao() {
        return destoryChatMsgDao;
    }

    public DomainHistoryInfoDao getDomainHistoryInfoDao() {
        return domainHistoryInfoDao;
    }

    public EmailInfoDao getEmailInfoDao() {
        return emailInfoDao;
    }

    public GroupChatUserInfoDao getGroupChatUserInfoDao() {
        return groupChatUserInfoDao;
    }

    public IMContactDao getIMContactDao() {
        return iMContactDao;
    }

    public MultiMsgForwardDataInfoDao getMultiMsgForwardDataInfoDao() {
        return multiMsgForwardDataInfoDao;
    }

    public MultiMsgForwardInfoDao getMultiMsgForwardInfoDao() {
        return multiMsgForwardInfoDao;
    }

    public ReaderOfReaderEntityDao getReaderOfReaderEntityDao() {
        return readerOfReaderEntityDao;
    }

    public ReaderOfSenderEntityDao getReaderOfSenderEntityDao() {
        return readerOfSenderEntityDao;
    }

    public RoomMemberDao getRoomMemberDao() {
        return roomMemberDao;
    }

    public SyncDeleteEntityDao getSyncDeleteEntityDao() {
        return syncDeleteEntityDao;
    }

    /**
     * Same pattern as the other getters: the instance fixed at construction, not a new DAO per
     * call.
     */
    public XmppAccountStreamDao getXmppAccountStreamDao() {
        return xmppAccountStreamDao;
    }

}
