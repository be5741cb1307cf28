/*
 * Parses the upgrade XML into Entry objects, one per sql element in document order. Each entry
 * holds its version range, its SQL text and an optional after-action naming a class and a method.
 */
package zenmeto.cn.xiaohui.im.database;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SqlReader {

    List<Entry> readSqls(Document xml) throws Exception {
        NodeList sqls = xml.getElementsByTagName("sql");
        List<Entry> result = new ArrayList<>();
        for (int i = 0; i < sqls.getLength(); i++) {
            Node item = sqls.item(i);
            NamedNodeMap attributes = item.getAttributes();
            // The from and to attributes are required; a missing or non-numeric one throws and
            // ends the whole parse.
            Node from0 = attributes.getNamedItem("from");
            Node to0 = attributes.getNamedItem("to");
            Entry entry = new Entry(Integer.valueOf(from0.getNodeValue()), Integer.valueOf(to0.getNodeValue()), item.getTextContent());
            Node afterClass = attributes.getNamedItem("after_action_class");
            Node afterAction = attributes.getNamedItem("after_action");
            // An after-action is kept only when both attributes are present; either one alone is
            // ignored.
            if (afterClass != null && afterAction != null) {
                entry.mAfterAction = new AfterAction(afterClass.getNodeValue(), afterAction.getNodeValue());
            }
            result.add(entry);
        }
        return result;
    }

    static class AfterAction {
        public final String mClassName;
        public final String mMethod;

        private AfterAction(String className, String method) {
            mClassName = className;
            mMethod = method;
        }

    }

    static class Entry {
        public final int from;
        public final int to;
        final String sql;
        /**
         * Set by readSqls after construction; it stays null when the entry has no after-action.
         */
        public AfterAction mAfterAction;

        private Entry(int form, int to, String sql) {
            this.from = form;
            this.to = to;
            this.sql = sql;
        }
    }
}
