/*
 * Holds one lazily created instance for the whole process, built on the first call to getInstance,
 * with no other state or behaviour.
 */
package zenmeto.cn.xiaohui.im.customerservice;

public class ConsultantConversationService {
    private static ConsultantConversationService instance;

    public static ConsultantConversationService getInstance() {
        if (instance == null) {
            synchronized (ConsultantConversationService.class) {
                // Checked again while holding the class lock, so two racing first callers create
                // only one instance.
                if (instance == null) {
                    instance = new ConsultantConversationService();
                }
            }
        }
        return instance;
    }
}
