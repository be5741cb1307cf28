package zenmeto.cn.xiaohui.cloudaccount.desktop;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CancelSharedSshDesktopActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * Lists the accounts a VNC desktop (the "DESKTOP" extra) is shared with, and removes the chosen
 * shares after the user confirms: the SSH screen on VncDesktopService's share calls.
 */
public class CancelSharedVncDesktopActivity extends CancelSharedSshDesktopActivity {

    @Override
    protected void listSharedDesktops(String desktopId, ListSharedCloudAccountListener successCallback, BizFailListener failCallback) {
        VncDesktopService.getInstance().listSharedDesktops(desktopId, successCallback, failCallback);
    }

    @Override
    protected void deleteSharedDesktops(List<String> ids, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        VncDesktopService.getInstance().deleteSharedDesktops(ids, successCallback, failCallback);
    }
}
