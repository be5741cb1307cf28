/*
 * Fetches the login-page look for an account domain (banner, button color, link and a notice)
 * through one shared instance. The raw JSON is stored in a KeyValueDao store under a key made from
 * the domain. getDomainEffectively answers at once from that store when it holds a usable value,
 * then refreshes it in the background. It goes to the network only when the stored value is blank
 * or fails to parse.
 */
package zenmeto.cn.xiaohui.system;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainService {
    private static final DomainService INSTANCE = new DomainService();
    /**
     * One store holds every domain's cached response, each under its own key from getCacheKey.
     */
    private KeyValueDao dao = KeyValueDao.getDao("account_domain");
    private String TAG = DomainService.class.getSimpleName();

    public static DomainService getInstance (){
        return INSTANCE;
    }

    public void getDomain (String domain, DomainListener domainListener, BizFailListener failListener) {
        ChatServerRequest.build(domain)
                .url("/outer/business/user/loginPage")
                .success(response -> {
                    // The raw JSON is saved before it is mapped, so the next getDomainEffectively
                    // call can answer from the store.
                    dao.save(getCacheKey(domain),response.toString());
                    AccountDomain accountDomain = getAccountDomain(response);
                    domainListener.callback(accountDomain);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .successOnMainThread(false)
                .get();
    }
    @NonNull
    private String getCacheKey(String domain) {
        // For example, the domain "example.com" gives the key "domain_example.com".
        return "domain_" + domain;
    }


    public void getDomainEffectively (String domain, DomainListener domainListener, BizFailListener failListener) {
        String cacheKey = getCacheKey(domain);
        String value = dao.get(cacheKey);
        if(StringUtils.isNotBlank(value)){
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(value);
                AccountDomain accountDomain = getAccountDomain(jsonObject);
                domainListener.callback(accountDomain);
                // Refreshes the store after the cached answer has been delivered; both the result
                // and any failure are dropped, so the listener is called only once.
                getDomain(domain, accountDomain1 -> Nil.doNothing(accountDomain1),(code,message)-> Nil.doNothing(code,message));
                return;
            } catch (JSONException e) {
                // A stored value that cannot be parsed is logged, and the code then falls through
                // to a full network request.
                Log.e(TAG,e.getMessage(),e);
            }

        }
        getDomain(domain, domainListener, failListener);
    }

    /** The failure of the refresh in the background: nothing is shown (DomainServiceEffectiveListener). */
    static void ignoreRefreshFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    @NonNull
    private AccountDomain getAccountDomain(JSONObject response) {
        AccountDomain accountDomain = new AccountDomain();
        accountDomain.setBanner(response.optString("banner"));
        accountDomain.setButtonColor(response.optString("button_color"));
        accountDomain.setLinkUrl(response.optString("link_url"));
        // optString returns "" for a missing key, so absent fields become empty strings, not null.
        accountDomain.setPointOut(response.optString("ponit_out"));
        return accountDomain;
    }

    public interface DomainListener {
        void callback(AccountDomain accountDomain);
    }
}
