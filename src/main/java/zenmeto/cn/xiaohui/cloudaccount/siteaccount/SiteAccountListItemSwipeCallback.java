/*
 * Defines the swipe gestures for site-account rows in a RecyclerView and turns each swipe into a
 * screen launch. A left swipe always goes to QR-code login. A right swipe depends on the account:
 * root PowerONE accounts open the machine-info screen, other PowerONE accounts open login, and
 * everything else opens the account's access URL in WebActivity. getSwipeToRightStyle paints the
 * label that matches each right-swipe action, so it must stay in step with onSwiped. Swipe and
 * drag are switched off while a BaseCloudAdapter reports isShow.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.BaseActivity;

import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BaseListItemSwipeCallback;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.WebActivity;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.utils.ListUtils;

public class SiteAccountListItemSwipeCallback extends BaseListItemSwipeCallback {
    public SiteAccountListItemSwipeCallback(Context ctx) {
        super(ctx);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Falls back to the parent's flags when there is no adapter, when the adapter is not a
        // BaseCloudAdapter, or when isShow is false; only a BaseCloudAdapter with isShow true gets
        // makeMovementFlags(0, 0), which blocks both drag and swipe.
        if(recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof BaseCloudAdapter) || !((BaseCloudAdapter) recyclerView.getAdapter()).isShow){
            return super.getMovementFlags(recyclerView, viewHolder);
        }
      return   makeMovementFlags(0, 0);
    }

    @Nullable
    private SiteAccount getSiteAccount(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type give null, which every caller below must tolerate.
        return viewHolder instanceof SiteAccountAdapter.ViewHolder ? ((SiteAccountAdapter.ViewHolder) viewHolder).account : null;
    }

    @Override
    public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(@NonNull RecyclerView.ViewHolder viewHolder) {
        AbstractListItemSwipeCallback.SwipeStyle swipeStyle;
        SiteAccount account = getSiteAccount(viewHolder);
        // These branches choose the same actions as the right-swipe branch of onSwiped: root
        // PowerONE gives machine info, non-root PowerONE gives scan-to-login, and any other
        // account (including null) gives mobile access.
        if(account != null && account.isPowerONE()){
            if(account.isRoot()){
                swipeStyle = new AbstractListItemSwipeCallback.SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo),ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.powerone_detail_option_info).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_machine_info));
            }else {
                swipeStyle = new AbstractListItemSwipeCallback.SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary),ctx.getResources().getColor(R.color.white), ctx.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
            }


        }else {
            swipeStyle = new AbstractListItemSwipeCallback.SwipeStyle(ctx.getResources().getColor(R.color.cardMoreInfo),ctx.getResources().getColor(R.color.listItemSwipeTxtColor), ctx.getText(R.string.access_in_mobile).toString(), BitmapFactory.decodeResource(ctx.getResources(), R.drawable.toolbar_login));
        }
        return swipeStyle;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        SiteAccount account = getSiteAccount(viewHolder);
        // Any direction other than LEFT is handled as a right swipe.
        if(direction == ItemTouchHelper.LEFT){
            this.openLoginActivity(account);
        }else {
            if(account != null && account.isPowerONE()){
                if(account.isRoot()){
                    showPowerONEMachineInfo(account);
                }else {
                    openLoginActivity(account);
                }
            }else {
                // A null account lands here, and accessNow returns without doing anything.
                accessNow(account);
            }
        }
    }

    /**
     * Expects a non-null account; onSwiped only calls this after a null check. The host extra is a
     * fixed value, not taken from the account.
     */
    public void showPowerONEMachineInfo(SiteAccount account) {
        Intent intent = new Intent(ctx,PoweroneInfoActivity.class);
        intent.putExtra("poid",account.getPoid());
        intent.putExtra("host","https://cloud-host.example");
        ctx.startActivity(intent);
    }

    public void accessNow(SiteAccount account) {
        if(account ==null){
            return;
        }
        // Records a login-to-site-account event for this account before the web page opens.
        UserDynamicService.getInstance().feekback(account.getId(), UserDynamicService.TYPE_SITE_ACCOUNT, UserDynamicService.SUBTYPE_LOGIN_SITE_ACCOUNT);
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("title",account.getThirdPartyName());
        intent.putExtra("url",account.getAccessUrl());
        // Asks WebActivity to clear cookies so the page starts without a session left over from
        // another account.
        intent.putExtra("needClearCookies",true);
        ctx.startActivity(intent);
    }


    public void openLoginActivity(Object obj) {
        // Accepts Object, so null or any non-SiteAccount value falls through and nothing is
        // launched.
        if(obj instanceof  SiteAccount) {
            SiteAccount account = (SiteAccount) obj;
            Intent intent = new Intent(ctx, ScanExplicitQrCodeActivity.class);

            // PowerONE accounts send a single type plus their poid; other accounts send two types
            // and no poid.
            if (account.isPowerONE()) {
                intent.putStringArrayListExtra("types", ListUtils.asArrayList("2"));
                intent.putExtra("poid", account.getPoid());
            } else {
                intent.putStringArrayListExtra("types", ListUtils.asArrayList("8", "10"));
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("business_type", "3");
            params.put("business_id", account.getId());
            String userName;
            if (account.isPowerONE()) {
                // PowerONE login names carry the poid, for example user name "u1" with poid "p9"
                // gives "u1@p9".
                userName = account.getUserName() + "@" + account.getPoid();
            } else {
                userName = account.getUserName();
            }
            params.put("login_user", userName);
            params.put("thirdparty_id", account.getThirdPartyId());

            intent.putExtra("info", params);

            ((BaseActivity) ctx).checkMeetingAndVideoCallCameraStatusBridge(() -> {
                ctx.startActivity(intent);
            });
        }

    }


}
