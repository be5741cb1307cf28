/*
 * One chat room from the list response: display name, subject id, room and MUC names, last-active
 * time and owner list. The fields are public and GroupChatListAdapter reads them directly, so they
 * can be read without the getters. That adapter joins im_room_name and muc_name into "room@muc"
 * and parses subject_id as a long.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomListItemBean extends BasePojo {

    /**
     * Shown as the group title and passed on as the chat name when the room is opened.
     */
    public String natural_name;
    /**
     * Kept as text but must hold a decimal long, because the adapter parses it when a row is
     * tapped.
     */
    public String subject_id;
    public String im_room_name;
    public String muc_name;
    /**
     * Read by GroupChatListAdapter as epoch milliseconds through new Date(long).
     */
    public long room_active_at;
    /**
     * The getter returns this same list, so changes to the result change the bean.
     */
    public ArrayList<ChatRoomListOwnersBean> owners;

    public String getNatural_name() {
        return natural_name;
    }

    public void setNatural_name(String natural_name) {
        this.natural_name = natural_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getIm_room_name() {
        return im_room_name;
    }

    public void setIm_room_name(String im_room_name) {
        this.im_room_name = im_room_name;
    }

    public String getMuc_name() {
        return muc_name;
    }

    public void setMuc_name(String muc_name) {
        this.muc_name = muc_name;
    }

    public long getRoom_active_at() {
        return room_active_at;
    }

    public void setRoom_active_at(long room_active_at) {
        this.room_active_at = room_active_at;
    }

    public ArrayList<ChatRoomListOwnersBean> getOwners() {
        return owners;
    }

    public void setOwners(ArrayList<ChatRoomListOwnersBean> owners) {
        this.owners = owners;
    }

    @Override
    public String toString() {
        return "ChatRoomListItemBean{" +

                "natural_name='" + natural_name + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", im_room_name='" + im_room_name + '\'' +
                ", muc_name='" + muc_name + '\'' +
                ", room_active_at=" + room_active_at +
                ", owners=" + owners +
                '}';
    }
}
