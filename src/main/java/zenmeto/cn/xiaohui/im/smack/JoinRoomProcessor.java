/*
 * Joins a multi-user chat room and requests the history missed since the last sync, guarding
 * against concurrent joins of the same room. A static map keyed by the domain string acts as an
 * in-progress set shared by all callers; the key is added before the join and removed in finally.
 * After a successful join, the shared participant listener and a new per-room user status listener
 * are attached. A join that gets no response is retried once after leaving the room.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class JoinRoomProcessor {
    private static String TAG= JoinRoomProcessor.class.getSimpleName();
    /**
     * Only the key's presence matters; it is read and changed only while synchronized on the map
     * itself.
     */
    private static final Map<String, Boolean> JOINING_ROOMS = new HashMap<>();
    public static final long JOIN_TIMEOUT = 15000;

    public static XMPPParticipantStatusListener xmppParticipantStatusListener = new XMPPParticipantStatusListener();

    private static final int DEFAULT_JOIN_SECONDS_IF_NEW_GROUP = 60;

    public static void joinRoomToFetch(String connectedId,MultiUserChat multiChat,long syncTimeAt, String strDomain) {
        MucEnterConfiguration configuration = null;
        synchronized (JOINING_ROOMS) {
            Boolean exists = JOINING_ROOMS.get(strDomain);
            // A second request for the same key returns at once without waiting or retrying; this
            // return comes before the try, so the first caller's entry is left for it to remove.
            if (exists != null) {
                LogUtils.i(TAG,"there is already presence joining this room, ignore this request");
                return;
            }
            JOINING_ROOMS.put(strDomain, true);
        }
        try {
            Resourcepart connectedResource = Resourcepart.from(connectedId);
            MucEnterConfiguration.Builder mucEnterConfigurationBuilder = multiChat.getEnterConfigurationBuilder(connectedResource);
            // A positive sync time is taken as epoch milliseconds; zero or negative asks for only
            // the last 60 seconds of history.
            if (syncTimeAt>0) {
                mucEnterConfigurationBuilder.requestHistorySince(new Date(syncTimeAt));
            } else {
                mucEnterConfigurationBuilder.requestHistorySince(DEFAULT_JOIN_SECONDS_IF_NEW_GROUP);
            }
            mucEnterConfigurationBuilder.timeoutAfter(JOIN_TIMEOUT);
            configuration = mucEnterConfigurationBuilder.build();
            multiChat.join(configuration);
            LogUtils.i(TAG,"joined room " + multiChat.getRoom() + " successfully");
            multiChat.addParticipantStatusListener(xmppParticipantStatusListener);
            multiChat.addUserStatusListener(new XMPPUserStatusListener(multiChat.getRoom()));
        } catch (SmackException.NoResponseException e) {
            LogUtils.e(TAG,e.getMessage(),e);
            // The retry reuses the configuration already built, including its history start and
            // 15000 ms timeout; a second failure is only logged, and no listeners are added.
            try{
                LogUtils.e(TAG,"headline join timeout and force leave to join again:" + strDomain);
                multiChat.leave();
                multiChat.join(configuration);

                LogUtils.i(TAG,"joined room " + multiChat.getRoom() + " successfully");
                multiChat.addParticipantStatusListener(xmppParticipantStatusListener);
                multiChat.addUserStatusListener(new XMPPUserStatusListener(multiChat.getRoom()));
            } catch (XMPPException.XMPPErrorException | InterruptedException | SmackException.NoResponseException | SmackException.NotConnectedException | MultiUserChatException.NotAMucServiceException exception) {
                LogUtils.e(TAG,exception.getMessage(),exception);
            }
        } catch (XmppStringprepException | InterruptedException | XMPPException | SmackException e) {
            LogUtils.e(TAG,e.getMessage(),e);
        } finally {
            synchronized (JOINING_ROOMS) {
                JOINING_ROOMS.remove(strDomain);
            }
        }
    }
}
