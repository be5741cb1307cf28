/*
 * Serializable holder for three lists that are carried together: access descriptors, chatlet user
 * models and user chatlet list data. Each list has a plain getter and setter that stores or
 * returns the reference as is, with no null checks.
 */
package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.model.AccessDescriptor;

public class AccessDescriptorServiceBean implements Serializable {
    private List<AccessDescriptor> accessDescriptors;
    private List<ChatletUserModelsBean> chatletUserModels;
    private List<UserChatletListDataBean> userChatletListData;

    public List<AccessDescriptor> getAccessDescriptors() {
        return accessDescriptors;
    }

    public void setAccessDescriptors(List<AccessDescriptor> accessDescriptors) {
        this.accessDescriptors = accessDescriptors;
    }

    public List<ChatletUserModelsBean> getChatletUserModels() {
        return chatletUserModels;
    }

    public void setChatletUserModels(List<ChatletUserModelsBean> chatletUserModels) {
        this.chatletUserModels = chatletUserModels;
    }

    public List<UserChatletListDataBean> getUserChatletListData() {
        return userChatletListData;
    }

    public void setUserChatletListData(List<UserChatletListDataBean> userChatletListData) {
        this.userChatletListData = userChatletListData;
    }

    @Override
    public String toString() {
        // Relies on each list's own toString, so a null list prints as null and the output grows
        // with the size of the lists.
        return "AccessDescriptorServiceBean{" +
                "accessDescriptors=" + accessDescriptors +
                ", chatletUserModels=" + chatletUserModels +
                ", userChatletListData=" + userChatletListData +
                '}';
    }
}
