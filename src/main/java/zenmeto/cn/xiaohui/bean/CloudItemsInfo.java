/*
 * Groups cloud resources by kind, one list per kind, and flattens them into sectioned lists. In
 * getAllDatas and getHasDatas each section is the kind's header bean followed by its items, over
 * nine kinds in fixed order; getDatasByType picks between the two. getAllCloudHeadBeans returns
 * the tab headers. Each getHeadBean method builds a fresh header, so its emptiness flag reflects
 * the list at call time. Every list starts empty, and Gson fills the inject-app list from the
 * embedments key.
 */
package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudHeadBean;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CloudItemsInfo implements Serializable {

    /**
     * Each list starts empty, so a fresh instance gives getAllDatas nine headers and no items.
     */
    public List<Desktop> desktops = new ArrayList<>();
    public List<DesktopGroup> desktop_groups = new ArrayList<>();
    public List<SiteAccount> thirdparties = new ArrayList<>();
    public List<DeskFile> desktop_files = new ArrayList<>();
    public List<OnLookListBean> desktop_plays = new ArrayList<>();
    public List<SshDesktop> sshs = new ArrayList<>();
    public List<VncDesktop> vncs = new ArrayList<>();
    public List<VideoMeetingBean> meetings = new ArrayList<>();

    /**
     * The Java field name differs from its JSON key, so renaming the field keeps deserialization
     * working only while this annotation stays.
     */
    @SerializedName("embedments")
    public List<InjectAppInfo> injectAppInfos = new ArrayList<>();


    /**
     * Three fixed tabs come first: all, non-empty, and control login. Then one header per type
     * follows, in the same order as the sections of getAllDatas, and last the cast-screen tab,
     * which has no section there. Icons are passed as lambdas and are not read here.
     */
    public List<AllCloudHeadBean> getAllCloudHeadBeans() {
        List<AllCloudHeadBean> allCloudAccount = new LinkedList<>();
        allCloudAccount.add(new AllCloudHeadBean(()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_all(), R.string.tab_name_allcloud));
        allCloudAccount.add(new AllCloudHeadBean(()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_effective(), R.string.tab_name_notnullcloud));
        allCloudAccount.add(new AllCloudHeadBean(()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows(), R.string.tab_name_control_login));
        allCloudAccount.add(getHeadBeanDesk());
        allCloudAccount.add(getHeadBeanDeskGroup());
        allCloudAccount.add(getHeadBeanWebSite());
        allCloudAccount.add(getHeadBeanDeskFile());
        allCloudAccount.add(getHeadBeanDeskPlay());
        allCloudAccount.add(getHeadBeanSsh());
        allCloudAccount.add(getHeadBeanVnc());
        allCloudAccount.add(getHeadBeanVideoMeeting());
        allCloudAccount.add(getHeadBeanInjectApp());
        allCloudAccount.add(new AllCloudHeadBean(()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_screen_cast_manage(), R.string.tab_name_cast_screen_manage));
        return allCloudAccount;
    }

    /**
     * Passing true keeps headers for empty kinds, while false drops empty kinds together with
     * their headers. For example, with two desktops and every other list empty, true gives 11
     * entries (nine headers plus two desktops) and false gives 3.
     */
    public List<AbstractCloudAccount> getDatasByType(boolean isAll) {
        return isAll ? getAllDatas() : getHasDatas();
    }

    /**
     * Headers are added even for empty lists; such a header's emptiness flag is true, which tells
     * them apart.
     */
    public List<AbstractCloudAccount> getAllDatas() {
        List<AbstractCloudAccount> allCloudAccount = new LinkedList<>();
        allCloudAccount.add(getHeadBeanDesk());
        allCloudAccount.addAll(desktops);
        allCloudAccount.add(getHeadBeanDeskGroup());
        allCloudAccount.addAll(desktop_groups);
        allCloudAccount.add(getHeadBeanWebSite());
        allCloudAccount.addAll(thirdparties);
        allCloudAccount.add(getHeadBeanDeskFile());
        allCloudAccount.addAll(desktop_files);
        allCloudAccount.add(getHeadBeanDeskPlay());
        allCloudAccount.addAll(desktop_plays);
        allCloudAccount.add(getHeadBeanSsh());
        allCloudAccount.addAll(sshs);
        allCloudAccount.add(getHeadBeanVnc());
        allCloudAccount.addAll(vncs);
        allCloudAccount.add(getHeadBeanVideoMeeting());
        allCloudAccount.addAll(meetings);
        allCloudAccount.add(getHeadBeanInjectApp());
        allCloudAccount.addAll(injectAppInfos);
        return allCloudAccount;
    }

    /**
     * A kind is added, header first, only when its list is non-null and non-empty, so no header
     * appears without items, and all-empty lists give an empty result. The last kind is tested
     * through CommonUtils.isListEmpty instead.
     */
    public List<AbstractCloudAccount> getHasDatas() {
        List<AbstractCloudAccount> allCloudAccount = new LinkedList<>();
        if (desktops != null && desktops.size() > 0) {
            allCloudAccount.add(getHeadBeanDesk());
            allCloudAccount.addAll(desktops);
        }
        if (desktop_groups != null && desktop_groups.size() > 0) {
            allCloudAccount.add(getHeadBeanDeskGroup());
            allCloudAccount.addAll(desktop_groups);
        }
        if (thirdparties != null && thirdparties.size() > 0) {
            allCloudAccount.add(getHeadBeanWebSite());
            allCloudAccount.addAll(thirdparties);
        }
        if (desktop_files != null && desktop_files.size() > 0) {
            allCloudAccount.add(getHeadBeanDeskFile());
            allCloudAccount.addAll(desktop_files);
        }
        if (desktop_plays != null && desktop_plays.size() > 0) {
            allCloudAccount.add(getHeadBeanDeskPlay());
            allCloudAccount.addAll(desktop_plays);
        }
        if (sshs != null && sshs.size() > 0) {
            allCloudAccount.add(getHeadBeanSsh());
            allCloudAccount.addAll(sshs);
        }
        if (vncs != null && vncs.size() > 0) {
            allCloudAccount.add(getHeadBeanVnc());
            allCloudAccount.addAll(vncs);
        }
        if (meetings != null && meetings.size() > 0) {
            allCloudAccount.add(getHeadBeanVideoMeeting());
            allCloudAccount.addAll(meetings);
        }
        if (!CommonUtils.isListEmpty(injectAppInfos)) {
            allCloudAccount.add(getHeadBeanInjectApp());
            allCloudAccount.addAll(injectAppInfos);
        }
        return allCloudAccount;
    }

    /**
     * The third argument is whether desktops is empty at call time, and the last is this kind's
     * help page. The other getHeadBean methods follow the same pattern with their own icon, title,
     * list and page.
     */
    public AllCloudHeadBean getHeadBeanDesk() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_cloud_desktop(), R.string.tab_name_desktop, CommonUtils.isListEmpty(desktops), "https://help.example/html/help/yunzhuom.html");
    }

    public AllCloudHeadBean getHeadBeanDeskGroup() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_desktop_group(), R.string.tab_name_desktop_group, CommonUtils.isListEmpty(desktop_groups), "https://help.example/html/help/yunzhuomz.html");
    }

    public AllCloudHeadBean getHeadBeanWebSite() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_browser(), R.string.tab_name_http_accounts, CommonUtils.isListEmpty(thirdparties), "https://help.example/html/help/wzzh.html");
    }

    public AllCloudHeadBean getHeadBeanDeskFile() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_open_cloud_file(), R.string.clouddeskfile_title, CommonUtils.isListEmpty(desktop_files), "https://help.example/html/help/yzmwj.html");
    }

    public AllCloudHeadBean getHeadBeanDeskPlay() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_same_screen(), R.string.onlook_desktop, CommonUtils.isListEmpty(desktop_plays), "https://help.example/html/help/tpzm.html");
    }

    public AllCloudHeadBean getHeadBeanSsh() {
        return new AllCloudHeadBean(()-> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_ssh(), R.string.tab_name_ssh_desktop, CommonUtils.isListEmpty(sshs),
                "https://help.example/html/help/ssh.html");
    }


    public AllCloudHeadBean getHeadBeanVnc() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_vnc(), R.string.tab_name_vnc_desktop, CommonUtils.isListEmpty(vncs), "https://help.example/html/help/vnc.html");
    }

    public AllCloudHeadBean getHeadBeanVideoMeeting() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_video_conference(), R.string.tab_name_videomeeting, CommonUtils.isListEmpty(meetings), "https://help.example/html/help/sphy.html");
    }

    /**
     * Its list is injectAppInfos, the one Gson fills from the embedments key.
     */
    public AllCloudHeadBean getHeadBeanInjectApp() {
        return new AllCloudHeadBean(()->SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_embed(),R.string.tab_name_inject_app , CommonUtils.isListEmpty(injectAppInfos),  "https://help.example/html/help/zhiru.html");
    }


}
