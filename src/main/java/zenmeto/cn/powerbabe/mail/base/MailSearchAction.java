/*
 * Simple holder for a name string, given once at construction and read-only afterwards.
 */
package zenmeto.cn.powerbabe.mail.base;

public class MailSearchAction {

        private String name;

        public MailSearchAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

}
