// Stand-in for RePlugin (com.qihoo360.replugin): the names of the running plug-ins (none here).
package com.qihoo360.replugin.packages;

import java.util.Collections;
import java.util.Iterator;

public class PluginRunningList implements Iterable<String> {
    @Override
    public Iterator<String> iterator() {
        return Collections.emptyIterator();
    }
}
