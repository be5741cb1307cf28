/*
 * Turns a flat, mixed list of AbstractCloudAccount items into CloudAccount925Info sections. A
 * first pass makes one section for each AllCloudHeadBean, in input order. A second pass puts every
 * other item into the section whose head desUrl equals the URL paired with that item's type. A
 * last step can drop sections that got no items. Expand state is stored per URL in one map for the
 * life of the converter, so every call reuses the same Expand objects.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;

public class AllCloudAccountHandlerDataConvertUtil {

    /**
     * Maps each head URL to an Expand object that is shared by all calls and all heads with that
     * URL. A head whose URL is not a key gets a null expand.
     */
    private Map<String, AllCloudAccount925Adapter.Expand> headExpand = new HashMap<>();

    public AllCloudAccountHandlerDataConvertUtil() {
        init();
    }

    /**
     * Each of the nine section URLs starts out with Expand(true).
     */
    private void init() {
        headExpand.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/tpzm.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/ssh.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/vnc.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/sphy.html", new AllCloudAccount925Adapter.Expand(true));
        headExpand.put("https://help.example/html/help/zhiru.html", new AllCloudAccount925Adapter.Expand(true));
    }

    /**
     * With isAddGroupName true, every head's section is returned, even an empty one. With false,
     * only sections holding at least one item are returned. Sections follow the order of heads in
     * the input, and items keep their input order within a section.
     */
    public List<AllCloudAccount925Adapter.CloudAccount925Info> convert925BeanList(boolean isAddGroupName, List<AbstractCloudAccount> cloudAccountListData) {
        List<AllCloudAccount925Adapter.CloudAccount925Info> cloudAccount925InfoList = new ArrayList<>();
        // Null or empty input becomes an empty list, so both passes do nothing and the result is
        // empty.
        if (CommonUtils.isListEmpty(cloudAccountListData)) {
            cloudAccountListData = new ArrayList<>();
        }

        for (AbstractCloudAccount aClientInfo : cloudAccountListData) {
            if (aClientInfo instanceof AllCloudHeadBean) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = new AllCloudAccount925Adapter.CloudAccount925Info();
                // Two heads with the same URL receive the same Expand object, so expanding one
                // also expands the other.
                cloudAccount925Info.expand = headExpand.get(((AllCloudHeadBean) aClientInfo).getDesUrl());
                cloudAccount925Info.headBean = (AllCloudHeadBean) aClientInfo;
                cloudAccount925InfoList.add(cloudAccount925Info);
            }
        }

        // Heads are all collected in the first pass before this one runs, so an item listed before
        // its head still finds the head. The first instanceof branch that matches decides the
        // section. An item of any type not tested here is dropped.
        for (AbstractCloudAccount aClientInfo : cloudAccountListData) {
            if (aClientInfo instanceof Desktop) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/yunzhuom.html");
                // An item whose section head is not in the input is skipped and appears nowhere in
                // the result.
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof DesktopGroup) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/yunzhuomz.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof SiteAccount) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/wzzh.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof DeskFile) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/yzmwj.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof OnLookListBean) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/tpzm.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof SshDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/ssh.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof VncDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/vnc.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof VideoMeetingBean) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/sphy.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            } else if (aClientInfo instanceof InjectAppInfo) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findCloudAccount925Info(cloudAccount925InfoList, "https://help.example/html/help/zhiru.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(aClientInfo);
            }
        }

        // Example: the input holds a head with the Desktop URL, a head with the SshDesktop URL and
        // two Desktop items. With true the result is both sections, holding 2 and 0 items. With
        // false the result is only the first section.
        if (isAddGroupName) {
            return cloudAccount925InfoList;
        } else {
            List<AllCloudAccount925Adapter.CloudAccount925Info> cloudAccount925Infos = new ArrayList<>();
            for (AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info : cloudAccount925InfoList) {
                // A section with no items is left out of the filtered list.
                if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                    continue;
                }
                cloudAccount925Infos.add(cloudAccount925Info);
            }
            return cloudAccount925Infos;
        }
    }

    /**
     * Scans in order and returns the first section whose head desUrl equals the given URL, or null
     * if none does. With duplicate heads for one URL, only the earliest head receives items. Each
     * head's getDesUrl must be non-null here, since equals is called on it.
     */
    private AllCloudAccount925Adapter.CloudAccount925Info findCloudAccount925Info(List<AllCloudAccount925Adapter.CloudAccount925Info> datas, String desUrl) {
        for (AllCloudAccount925Adapter.CloudAccount925Info data : datas) {
            if (data.headBean.getDesUrl().equals(desUrl)) {
                return data;
            }
        }
        return null;
    }
}
