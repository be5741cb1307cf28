package zenmeto.cn.xiaohui.home;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.announcement.NoticeService;
import zenmeto.cn.xiaohui.im.everyday.EveryDayService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.jetbrains.annotations.Nullable;

public class CompanyInfoService {

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile CompanyInfoService instance;

    public static CompanyInfoService getInstance() {
        if (instance == null) {
            synchronized (CompanyInfoService.class) {
                if (instance == null) {
                    instance = new CompanyInfoService();
                }
            }
        }
        return instance;
    }


    /**
     * Each source's callback starts the next one, so every entry is in noticeInfos before
     * appendImInfos runs, and successCallback fires exactly once, at the end of the chain.
     */
    public void listCompanyInfo(InfoListListenter successCallback) {
        // Read once when the call starts, so a change to the user's IM setting during the async
        // chain does not switch paths midway.
        boolean imEnable = UserService.getInstance().getCurrentUser().getImEnable();
        NoticeService noticeService = NoticeService.getInstance();
        EveryDayService everyDayService = EveryDayService.getInstance();
        LinkedList<Info> noticeInfos = new LinkedList<>();
        noticeService.listCompanyNotice(companyInfo -> {
            CommonInfoService.InfoListenter everyDayListener = everyDayInfo -> {
                // A missing notice is replaced by a placeholder of type -4, which is the type map
                // pulls for template entries of type 6, so that slot still gets a row.
                if (companyInfo != null) {
                    noticeInfos.add(companyInfo);
                } else {
                    noticeInfos.add(Info.getNoneNoticeInfo(-4));
                }
                if (everyDayInfo != null) {
                    noticeInfos.add(everyDayInfo);
                }
                Info.buildTodoInfo(todoInfo -> {
                    if (todoInfo != null) {
                        noticeInfos.add(todoInfo);
                    }
                    appendImInfos(successCallback, imEnable, noticeInfos);
                });

            };
            everyDayService.getEveryDayInfo(everyDayListener);
        });
    }

    /**
     * Both branches pass the list through map and post the result to the main thread, so the
     * listener runs on the main thread whichever thread delivered the IM result.
     */
    private void appendImInfos(InfoListListenter finishedListener, boolean imEnable, List<Info> appendInfoList) {
        if (imEnable) {
            CommonMessageService.getInstance().getLastestMessageInfo(imInfo -> {
                LinkedList<Info> allInfosWithIm = new LinkedList<>();
                Info sortImInfo = mergeEmailInfoAndImInfo(imInfo);
                if (sortImInfo != null) {
                    allInfosWithIm.add(sortImInfo);
                }
                allInfosWithIm.addAll(appendInfoList);
                LinkedList<Info> sortedInfosWithIm = map(allInfosWithIm);
                XiaohuiApp.getApp().postMain(() -> {
                    finishedListener.callback(sortedInfosWithIm);
                });
            });
        } else {
            LinkedList<Info> allInfos = new LinkedList<>();
            allInfos.addAll(appendInfoList);
            LinkedList<Info> sortedInfos = map(allInfos);
            XiaohuiApp.getApp().postMain(() -> {
                finishedListener.callback(sortedInfos);
            });
        }
    }

    @Nullable
    private Info mergeEmailInfoAndImInfo(Info imInfo) {
        Info sortImInfo = null;
        Info mailInfo;
        try {
            String imUserId = UserService.getInstance().getCurrentUser().getImUser();
            long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
            // The cache key combines the current IM user id and chat server id, so each account
            // and server has its own cached email entry.
            mailInfo = GsonUtil.gsonToBean(SPUtils.getString(XiaohuiApp.getApp(), "newest_email" + imUserId + chatServerId, ""), Info.class);
        } catch (Exception e) {
            e.printStackTrace();
            return imInfo;
        }
        if (mailInfo == null) {
            return imInfo;
        }
        if (imInfo != null) {
            if (imInfo.getCreateAt() == null) {
                sortImInfo = mailInfo;
            } else {
                // A strict comparison, so ties go to the IM entry. For example, mail createAt 2000
                // against IM 1500 picks mail, while 2000 against 2000 picks IM.
                sortImInfo = mailInfo.getCreateAt() > imInfo.getCreateAt() ? mailInfo : imInfo;
            }
        } else if (mailInfo != null) {
            sortImInfo = mailInfo;
        }
        return sortImInfo;
    }

    /**
     * The result follows the order of the template's home entries, not the order of allInfo.
     * Entries whose type no template entry asks for are dropped, and an empty template list gives
     * an empty result. For example, template types [6, 1] with infos [-1 chat, -4 notice] give [-4
     * notice, -1 chat].
     */
    private LinkedList<Info> map(LinkedList<Info> allInfo) {
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        LinkedList<TemplateHomeInfo> templateHomeInfos = currentTemplate.getTemplateHomeInfos();
        LinkedList<Info> retAllInfo = new LinkedList<>();
        if (templateHomeInfos.size() > 0) {
            for (int i = 0; i < templateHomeInfos.size(); i++) {
                TemplateHomeInfo templateHomeInfo = templateHomeInfos.get(i);
                switch (templateHomeInfo.getType()) {
                    case 1:
                        // Within one type-1 slot the order is fixed: every -1 entry, then every -3
                        // entry, then every 8 entry.
                        findAndAdd(allInfo, -1, retAllInfo);
                        findAndAdd(allInfo, -3, retAllInfo);
                        findAndAdd(allInfo, 8, retAllInfo);

                        break;
                    case 6:
                        findAndAdd(allInfo, -4, retAllInfo);
                        break;
                    case 8:
                        findAndAdd(allInfo, -6, retAllInfo);
                        break;
                    case 9:
                        findAndAdd(allInfo, -7, retAllInfo);
                        break;
                    case 10:
                        // Type-10 entries need no source data. They become new link rows built
                        // from the template entry itself: type -8 for link type 0, and -9 for any
                        // other link type, which also carries the template entry as its extra
                        // object.
                        switch (templateHomeInfo.getLinkType()) {
                            case 0:
                                Info info = new Info();
                                info.setType(-8);
                                info.setContent(templateHomeInfo.getContent());
                                info.setUrl(templateHomeInfo.getLink());
                                info.setIcon(templateHomeInfo.getIcon());
                                info.setIconText(templateHomeInfo.getName());
                                retAllInfo.add(info);

                                break;
                            default:
                                Info linkInfo = new Info();
                                linkInfo.setType(-9);
                                linkInfo.setContent(templateHomeInfo.getContent());
                                linkInfo.setUrl(templateHomeInfo.getLink());
                                linkInfo.setIcon(templateHomeInfo.getIcon());
                                linkInfo.setIconText(templateHomeInfo.getName());
                                linkInfo.setExtraObj(templateHomeInfo);
                                retAllInfo.add(linkInfo);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return retAllInfo;
    }

    /**
     * Appends every match, in allInfo's order, not just the first. A template listing the same
     * type twice adds the same Info objects twice.
     */
    private void findAndAdd(LinkedList<Info> allInfo, int type, LinkedList<Info> retAllInfo) {
        for (Info info : allInfo) {
            if (info.getType() == type) {
                retAllInfo.add(info);
            }
        }
    }
}
