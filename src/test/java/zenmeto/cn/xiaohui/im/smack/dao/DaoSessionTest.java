/*
 * Checks two relations of the chat database's DAO session in a Robolectric application: a room
 * read back with its members, and a conversation read back with the message its historyId points
 * to. Each test inserts rows, calls session.clear() so that later reads do not come from objects
 * the session already holds, then queries by one column with unique() and follows the relation
 * from the loaded entity. The member helper builds a RoomMember for a given room id, IM name and
 * type.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {
    private DaoSession session;

    @Before
    public void openChatDatabase() {
        // Opens a session on a database named "chat.db" before each test.
        session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "chat.db");
    }

    @Test
    public void aRoomIsStoredWithItsMembersAndReadBack() {
        ChatRoomEntity room = new ChatRoomEntity();
        room.setMucName("design");
        // After insert the room has its generated id, which the members are linked to next.
        session.getChatRoomEntityDao().insert(room);
        session.getRoomMemberDao().insert(member(room.getId(), "alice", MemberType.OWNERS));
        session.getRoomMemberDao().insert(member(room.getId(), "bob", MemberType.MEMBERS));
        // A member of a different room id, which must not be counted among this room's members.
        session.getRoomMemberDao().insert(member(room.getId() + 1, "carol", MemberType.MEMBERS));
        // Without clearing, the query could hand back the same cached room object instead of one
        // read from the database.
        session.clear();

        ChatRoomEntity loaded = session.getChatRoomEntityDao().queryBuilder()
                .where(ChatRoomEntityDao.Properties.MucName.eq("design")).unique();
        // The members are found through their chatRoomId, so only alice and bob belong here.
        List<RoomMember> members = loaded.getMembers();
        assertEquals(2, members.size());
        // Expects the members in insertion order, with alice first.
        assertEquals("alice", members.get(0).getImUserName());
        assertEquals(MemberType.OWNERS, members.get(0).getMemberType());
    }

    @Test
    public void aConversationReadsItsLatestMessage() {
        ChatHistory message = new ChatHistory();
        message.setUserName("alice");
        message.setTarget("bob");
        message.setBody("hello");
        message.setChatType(ChatType.user);
        session.getChatHistoryDao().insert(message);
        ChatConversation conversation = new ChatConversation();
        conversation.setUserName("alice");
        conversation.setTarget("bob");
        conversation.setChatType(ChatType.user);
        // The conversation points to its message only through historyId, which is set after the
        // message's insert gave it an id.
        conversation.setHistoryId(message.getId());
        session.getChatConversationDao().insert(conversation);
        session.clear();

        ChatConversation loaded = session.getChatConversationDao().queryBuilder()
                .where(ChatConversationDao.Properties.Target.eq("bob")).unique();
        assertEquals(ChatType.user, loaded.getChatType());
        // getChatHistory resolves historyId to the stored message, whose body is read back.
        assertEquals("hello", loaded.getChatHistory().getBody());
    }

    private static RoomMember member(Long roomId, String imUserName, MemberType type) {
        RoomMember member = new RoomMember();
        member.setChatRoomId(roomId);
        member.setImUserName(imUserName);
        member.setMemberType(type);
        return member;
    }
}
