/*
 * Stand-in for the chat server's wallet calls and the wallet's boss host ("/boss/", and "/wisdomboss/"
 * with the calls whose absolute paths land at the root): each member's balance and points, the pay
 * password, payments between wallets and to the shop, payment codes, orders, company welfare,
 * withdrawals, the real-name record and pay-problem feedback. Money that would come or go through
 * Alipay or WeChat Pay (recharges, paying a WeChat or Alipay code) is not rebuilt: such an order
 * stays unpaid, and a recharge never raises the balance.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** The wallet's calls. */
final class Wallet {
    /** Order states, as the app names them. */
    static final int CLOSED = 1, PAYING = 2, DONE = 3;
    /** Order directions: money out of or into the wallet. */
    static final int OUT = 1, IN = 2;
    /** Wrong pay passwords before the password is locked, and for how long. */
    static final int TRIES = 5;
    static final long LOCK_MILLIS = 3 * 3600_000L;
    /** The old recharge's amounts (yuan) by the option the app sends; 0 is an amount of the user's own. */
    static final int[] TOP_UP = {0, 20, 50, 100, 200, 500};

    static void register(Http http) {
        registerAccount(http);
        registerPayments(http);
        registerOrders(http);
        registerWelfare(http);
        registerFeedback(http);
        registerBoss(http);
    }

    // ---- the caller's wallet ----

    static JSONObject block(State state) {
        if (!state.data.has("wallet")) {
            state.data.put("wallet", new JSONObject());
        }
        return state.data.getJSONObject("wallet");
    }

    /** The caller's IM user: from the token's session, else the imUserName the boss calls send. */
    static String imUser(Call call) {
        JSONObject member = call.member();
        return member != null ? member.getString("im_user") : call.param("imUserName", "");
    }

    /** The wallet account of the IM user, opened empty on first use. */
    static JSONObject account(State state, String imUser) {
        JSONObject account = state.first("wallet", "accounts", a -> a.getString("im_user").equals(imUser));
        if (account == null) {
            account = new JSONObject().put("im_user", imUser).put("balance", 0).put("points", 0);
            state.list("wallet", "accounts").put(account);
        }
        return account;
    }

    static JSONObject account(Call call) {
        return account(call.state, imUser(call));
    }

    /** The wallet settings of the enterprise (pay mode, points, withdrawal), empty if it has none. */
    static JSONObject settings(State state, String domain) {
        JSONObject settings = state.first("wallet", "settings", s -> s.getString("domain").equals(domain));
        return settings == null ? new JSONObject() : settings;
    }

    static String nickName(State state, String imUser) {
        JSONObject user = state.userByImUser(imUser);
        return user == null ? imUser : user.optString("nick_name", user.optString("real_name"));
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Refused with the caller's own message when the token opens no session. */
    static JSONObject notLoggedIn() {
        return Http.refusal(1, "请先登录");
    }

    // ---- balance, pay password, payment code ----

    static void registerAccount(Http http) {
        http.on("chat", "business/user/wallet/account/get", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject account = account(call);
            String imUser = imUser(call);
            JSONObject month = monthTotals(call.state, imUser, new SimpleDateFormat("yyyy-MM").format(new Date()));
            return Http.ok(new JSONObject().put("balance_available", account.getLong("balance")).put("balance_frozen", 0)
                    .put("point_available", account.getLong("points"))
                    .put("order_paying_num", orders(call.state, imUser, o -> o.getInt("status") == PAYING && o.getInt("type") != 2).size())
                    .put("order_topuping_num", orders(call.state, imUser, o -> o.getInt("status") == PAYING && o.getInt("type") == 2).size())
                    .put("income", month.getLong("income")).put("expense", month.getLong("expense"))
                    .put("incomeMoney", month.getLong("income")).put("expenseMoney", month.getLong("expense"))
                    .put("incomePoint", 0).put("expensePoint", 0).put("date", now()));
        });
        http.on("chat", "business/user/wallet/pay/password/exist", call -> call.member() == null ? notLoggedIn()
                : Http.ok().put("has_password", account(call).has("pay_password")));
        http.on("chat", "business/user/wallet/pay/password/set", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return notLoggedIn();
            }
            if (!user.getString("mobile").equals(call.param("mobile")) || !call.state.checkSms(call.param("mobile"), call.param("code"))) {
                return Http.refusal(1, "验证码错误");
            }
            String password = Portal.decrypt(call.param("password", ""));
            if (password == null || !password.matches("\\d{6}")) {
                return Http.refusal(1, "支付密码须为6位数字");
            }
            account(call).put("pay_password", password).put("pay_fails", 0).remove("locked_until");
            return Http.ok();
        });
        Http.Handler check = call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject refused = checkPassword(call, account(call));
            return refused != null ? refused : Http.ok().put("state", 0);
        };
        http.on("chat", "business/user/wallet/pay/password/check", check);
        http.on("chat", "outer/business/user/wallet/check/password", check);
        http.on("chat", "business/user/wallet/qrcode/get", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject account = account(call);
            if (!account.has("pay_code")) {
                account.put("pay_code", UUID.randomUUID().toString().replace("-", ""));
            }
            return Http.ok(account.getString("pay_code"));
        });
        http.on("chat", "business/user/wallet/qrcode/info", call -> {
            JSONObject payee = call.state.first("wallet", "accounts", a -> a.optString("pay_code").equals(call.param("qrcode_token")));
            if (payee == null) {
                return Http.refusal(1, "收款码无效");
            }
            JSONObject user = call.state.userByImUser(payee.getString("im_user"));
            return Http.ok(new JSONObject().put("nickname", nickName(call.state, payee.getString("im_user")))
                    .put("avatar", user == null ? "" : user.optString("avatar_url")));
        });
    }

    /**
     * Null when the request carries the account's pay password (or a fingerprint, checkType 2, which
     * the phone checked), else the refusal: the tries left (state 1) or the time the password is
     * locked until (state 2).
     */
    static JSONObject checkPassword(Call call, JSONObject account) {
        if ("2".equals(call.param("checkType"))) {
            return null;
        }
        if (!account.has("pay_password")) {
            return Http.refusal(1, "请先设置支付密码");
        }
        long lockedUntil = account.optLong("locked_until");
        if (lockedUntil > now()) {
            String until = new SimpleDateFormat("HH:mm").format(new Date(lockedUntil));
            return Http.refusal(1, "支付密码已锁定，请于" + until + "后重试").put("state", 2).put("un_lock_time", until);
        }
        if (account.getString("pay_password").equals(Portal.decrypt(call.param("password", "")))) {
            account.put("pay_fails", 0);
            return null;
        }
        int fails = account.optInt("pay_fails") + 1;
        if (fails >= TRIES) {
            account.put("pay_fails", 0).put("locked_until", now() + LOCK_MILLIS);
            String until = new SimpleDateFormat("HH:mm").format(new Date(now() + LOCK_MILLIS));
            return Http.refusal(1, "支付密码已锁定，请于" + until + "后重试").put("state", 2).put("un_lock_time", until);
        }
        account.put("pay_fails", fails);
        return Http.refusal(1, "支付密码错误，还可以再试" + (TRIES - fails) + "次").put("state", 1).put("try_num", TRIES - fails);
    }

    // ---- payments ----

    static void registerPayments(Http http) {
        // The old pay mode's checkout of a shop page's order (money in fen), paid to the shop.
        http.on("chat", "outer/business/user/wallet/app/fund", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject merchant = merchant(call.state, call.param("appId", ""));
            return merchant == null ? Http.refusal(1, "商户不存在")
                    : payOrder(call, merchant, call.longParam("money", 0), call.param("outerOrderId", ""), 1, 51);
        });
        // The pay screenshot of a scanned code: kept, and its address handed back for the payment.
        http.on("chat", "business/user/wallet/pay/upload", call -> {
            State.StoredFile file = call.file("qrcode");
            return file == null ? Http.refusal(1, "请上传二维码") : Http.ok().put("qrcode", call.fileUrl(file));
        });
        // A wallet's payment code, scanned from its picture: the money goes to that wallet.
        http.on("chat", "business/user/wallet/passtransfer", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            String code = decodeQr(call.state, call.param("qrcode", ""));
            String token = code != null && code.startsWith("ndb://") ? code.substring("ndb://".length()) : "";
            JSONObject payee = call.state.first("wallet", "accounts", a -> a.optString("pay_code").equals(token));
            if (payee == null) {
                return Http.refusal(1, "无法识别收款码");
            }
            JSONObject payer = account(call);
            long money = call.longParam("money", 0);
            JSONObject refused = checkPayment(call, payer, money);
            if (refused != null) {
                return refused;
            }
            payer.put("balance", payer.getLong("balance") - money);
            payee.put("balance", payee.getLong("balance") + money);
            String payeeName = nickName(call.state, payee.getString("im_user"));
            JSONObject out = order(call.state, payer.getString("im_user"), 32, 0, OUT, money, DONE, "转账给" + payeeName);
            out.put("receiver_name", payeeName);
            order(call.state, payee.getString("im_user"), 31, 0, IN, money, DONE, nickName(call.state, payer.getString("im_user")) + "的转账")
                    .put("receiver_name", payeeName);
            return Http.ok().put("state", 0).put("order_id", out.getString("order_id")).put("total", money);
        });
        // Paying a WeChat (pay/password/pay) or Alipay (scan/pay) code from the balance: those
        // services are not here, so the order stays unpaid and no money moves.
        Http.Handler outside = call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject payer = account(call);
            long money = call.longParam("money", 0);
            JSONObject refused = checkPayment(call, payer, money);
            if (refused != null) {
                return refused;
            }
            JSONObject order = order(call.state, payer.getString("im_user"), 1, 0, OUT, money, PAYING,
                    "2".equals(call.param("payType")) ? "支付宝收款码付款" : "微信收款码付款");
            order.put("qrcode", call.param("qrcode", "")).put("note", call.param("qrInfo", ""));
            return Http.ok().put("state", 0).put("order_id", order.getString("order_id")).put("total", money);
        };
        http.on("chat", "business/user/wallet/pay/password/pay", outside);
        http.on("chat", "business/user/wallet/scan/pay", outside);
    }

    static JSONObject merchant(State state, String appId) {
        return state.first("wallet", "merchants", m -> m.getString("app_id").equals(appId));
    }

    /** The refusal of a payment of the money from the account, or null when it may go. */
    static JSONObject checkPayment(Call call, JSONObject account, long money) {
        JSONObject refused = checkPassword(call, account);
        if (refused != null) {
            return refused;
        }
        if (money <= 0) {
            return Http.refusal(1, "金额有误");
        }
        return money > account.getLong("balance") ? Http.refusal(1, "余额不足") : null;
    }

    /** Pays the shop's order from the caller's balance: the answer the checkout reads. */
    static JSONObject payOrder(Call call, JSONObject merchant, long money, String outerOrderId, int type, int newType) {
        JSONObject payer = account(call);
        JSONObject refused = checkPayment(call, payer, money);
        if (refused != null) {
            return refused;
        }
        payer.put("balance", payer.getLong("balance") - money);
        merchant.put("balance", merchant.optLong("balance") + money);
        JSONObject order = order(call.state, payer.getString("im_user"), type, newType, OUT, money, DONE,
                call.param("goods", merchant.getString("name")));
        order.put("receiver_name", merchant.getString("name")).put("outer_order_id", outerOrderId);
        return Http.ok().put("state", 1).put("order_id", outerOrderId).put("total", money);
    }

    /** The text of the QR code in the picture kept at the address, or null. */
    static String decodeQr(State state, String url) {
        String[] parts = url.split("/files/");
        State.StoredFile file = parts.length < 2 ? null : state.file(parts[1].split("/")[0]);
        try {
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.bytes));
            if (image == null) {
                return null;
            }
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception unreadable) {
            return null;
        }
    }

    // ---- orders ----

    /** Records an order of the IM user's wallet, dealt at the time it is made (a close moves it); types as the old and the change mode name them. */
    static JSONObject order(State state, String imUser, int type, int newType, int method, long money, int status, String title) {
        long time = now();
        JSONObject order = new JSONObject().put("order_id", "W" + state.nextId()).put("im_user", imUser).put("type", type)
                .put("new_type", newType).put("method", method).put("money", money).put("points", 0).put("status", status)
                .put("title", title).put("receiver_name", "").put("avatar", "").put("note", "").put("outer_order_id", "")
                .put("qrcode", "").put("create_time", time).put("deal_time", time);
        state.list("wallet", "orders").put(order);
        return order;
    }

    /** The IM user's orders that match, newest first. */
    static List<JSONObject> orders(State state, String imUser, Predicate<JSONObject> which) {
        List<JSONObject> found = state.all("wallet", "orders", o -> o.getString("im_user").equals(imUser) && which.test(o));
        found.sort((a, b) -> Long.compare(b.getLong("create_time"), a.getLong("create_time")));
        return found;
    }

    static JSONObject order(Call call, String orderId) {
        String imUser = imUser(call);
        return call.state.first("wallet", "orders", o -> o.getString("order_id").equals(orderId) && o.getString("im_user").equals(imUser));
    }

    static String month(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    /** The done orders' income and expense (fen) of the IM user in the month (yyyy-MM). */
    static JSONObject monthTotals(State state, String imUser, String month) {
        long income = 0;
        long expense = 0;
        for (JSONObject order : orders(state, imUser, o -> o.getInt("status") == DONE && month(o.getLong("create_time")).equals(month))) {
            if (order.getInt("method") == IN) {
                income += order.getLong("money");
            } else {
                expense += order.getLong("money");
            }
        }
        return new JSONObject().put("income", income).put("expense", expense);
    }

    /** An order as the old pay mode's screens read it (OrderInfo). */
    static JSONObject orderInfo(JSONObject order) {
        JSONObject info = new JSONObject();
        for (String field : new String[]{"order_id", "type", "method", "money", "status", "title", "receiver_name", "avatar", "note",
                "outer_order_id", "qrcode", "create_time", "deal_time"}) {
            info.put(field, order.get(field));
        }
        return info;
    }

    static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    /** An order as the change mode's screens read it (NdbOrderRecored). */
    static JSONObject changeOrder(State state, JSONObject order) {
        int status = order.getInt("status");
        long time = order.getLong("deal_time") > 0 ? order.getLong("deal_time") : order.getLong("create_time");
        String imUser = order.getString("im_user");
        return new JSONObject().put("orderId", order.getString("order_id")).put("orderType", order.getInt("new_type"))
                .put("orderTypeDesc", order.getString("title")).put("title", order.getString("title"))
                .put("orderStatus", status).put("orderStatusDesc", status == DONE ? "交易成功" : status == PAYING ? "交易中" : "交易关闭")
                .put("orderStatusTime", time).put("createdAt", order.getLong("create_time")).put("updatedAt", time)
                .put("payIncome", order.getInt("method") == IN ? 1 : 2).put("orderWay", 1).put("money", yuan(order.getLong("money")))
                .put("totalMoney", yuan(order.getLong("money"))).put("point", "0").put("charge", "0")
                .put("afterDealMoney", yuan(account(state, imUser).getLong("balance"))).put("imUserName", imUser)
                .put("nickName", nickName(state, imUser)).put("outerOrderId", order.getString("outer_order_id"))
                .put("note", order.getString("note"));
    }

    static void registerOrders(Http http) {
        // The old pay mode's month of orders, filtered and paged, grouped by day.
        http.on("chat", "business/user/wallet/orders", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            String month = call.param("time", month(now()));
            long type = call.longParam("type", 0);
            long status = call.longParam("status", 0);
            long min = call.longParam("min", -1);
            long max = call.longParam("max", -1);
            long direct = call.longParam("in_out", 0);
            List<JSONObject> found = orders(call.state, imUser(call), o -> month(o.getLong("create_time")).equals(month)
                    && (type == 0 || o.getInt("type") == type || o.getInt("type") / 10 == type) && (status == 0 || o.getInt("status") == status)
                    && (min < 0 || o.getLong("money") >= min) && (max < 0 || o.getLong("money") <= max)
                    && (direct == 0 || (direct == 1) == (o.getInt("method") == IN)));
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (JSONObject order : page(found, call.longParam("page_num", 1), call.longParam("page_size", 10))) {
                String day = new SimpleDateFormat("MM-dd").format(new Date(order.getLong("create_time")));
                JSONObject group = days.computeIfAbsent(day, d -> new JSONObject().put("time", d).put("income", 0).put("expense", 0)
                        .put("list", new JSONArray()));
                group.getJSONArray("list").put(orderInfo(order));
                if (order.getInt("status") == DONE) {
                    String field = order.getInt("method") == IN ? "income" : "expense";
                    group.put(field, group.getLong(field) + order.getLong("money"));
                }
            }
            JSONObject totals = monthTotals(call.state, imUser(call), month);
            return Http.ok(new JSONObject().put("time", month).put("income", totals.getLong("income")).put("expense", totals.getLong("expense"))
                    .put("incomeMoney", totals.getLong("income")).put("expenseMoney", totals.getLong("expense")).put("incomePoint", 0)
                    .put("expensePoint", 0).put("group", new JSONArray(days.values())));
        });
        http.on("chat", "business/user/wallet/order/get", call -> {
            JSONObject order = order(call, call.param("order_id", ""));
            return order == null ? Http.refusal(1, "订单不存在") : Http.ok(orderInfo(order));
        });
        // The old recharge: an order of the chosen amount, to be paid by WeChat, which is not here;
        // its code is a picture that names the unpaid order.
        http.on("chat", "business/user/wallet/in/topup", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            int option = (int) call.longParam("type", 0);
            long money = option > 0 && option < TOP_UP.length ? TOP_UP[option] * 100L : 0;
            JSONObject order = order(call.state, imUser(call), 2, 102, IN, money, PAYING, "充值");
            State.StoredFile code = call.state.putFile(order.getString("order_id") + ".png", "image/png", picture(order));
            order.put("qrcode", call.fileUrl(code));
            return Http.ok(order.getString("qrcode"));
        });
        http.on("chat", "business/user/wallet/in/cancel", call -> {
            JSONObject order = order(call, call.param("order_id", ""));
            if (order == null || order.getInt("status") != PAYING) {
                return Http.refusal(1, "订单不可取消");
            }
            order.put("status", CLOSED).put("deal_time", now());
            return Http.ok();
        });
        // The WeChat order number of a recharge is kept on it; with no WeChat Pay to confirm it,
        // the recharge stays unpaid.
        http.on("chat", "business/user/wallet/order/outer/submit", call -> {
            JSONObject order = order(call, call.param("order_id", ""));
            if (order == null) {
                return Http.refusal(1, "订单不存在");
            }
            order.put("outer_order_id", call.param("outer_order_id", ""));
            return Http.ok();
        });
    }

    static <T> List<T> page(List<T> items, long page, long size) {
        int from = (int) Math.min(items.size(), Math.max(0, (page - 1) * size));
        return items.subList(from, (int) Math.min(items.size(), from + Math.max(1, size)));
    }

    /** A picture that names the order, its amount and that it is unpaid. */
    static byte[] picture(JSONObject order) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.BLACK);
        g.drawString("order " + order.getString("order_id"), 20, 100);
        g.drawString("CNY " + yuan(order.getLong("money")) + " unpaid", 20, 130);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- company welfare (red packets) ----

    /** The welfare packets of the caller's enterprise, newest first. */
    static List<JSONObject> welfare(Call call, Predicate<JSONObject> which) {
        List<JSONObject> found = call.state.all("wallet", "welfare", w -> w.getString("domain").equals(call.domain) && which.test(w));
        found.sort((a, b) -> Long.compare(b.getLong("issue_time"), a.getLong("issue_time")));
        return found;
    }

    static boolean opened(JSONObject welfare, String imUser) {
        return welfare.optJSONObject("opened") != null && welfare.getJSONObject("opened").has(imUser);
    }

    static JSONObject welfareData(JSONObject welfare, String imUser) {
        return new JSONObject().put("id", welfare.getLong("id")).put("name", welfare.getString("name")).put("money", welfare.getLong("money"))
                .put("status", opened(welfare, imUser) ? 2 : 1).put("issue_time", welfare.getLong("issue_time"))
                .put("type", welfare.optInt("type", 1)).put("has_invoice", 0).put("invoice_type", 0).put("issuer", welfare.getString("issuer"));
    }

    /** Opens the packet for the IM user: its money joins the balance. */
    static void open(State state, JSONObject welfare, String imUser) {
        if (!welfare.has("opened")) {
            welfare.put("opened", new JSONObject());
        }
        welfare.getJSONObject("opened").put(imUser, now());
        JSONObject account = account(state, imUser);
        account.put("balance", account.getLong("balance") + welfare.getLong("money"));
        order(state, imUser, 7, 107, IN, welfare.getLong("money"), DONE, welfare.getString("name")).put("receiver_name", welfare.getString("issuer"));
    }

    static void registerWelfare(Http http) {
        http.on("chat", "business/user/wallet/welfare/reddot", call -> call.member() == null ? notLoggedIn()
                : Http.ok(!welfare(call, w -> !opened(w, imUser(call))).isEmpty()));
        http.on("chat", "business/user/wallet/welfare/sum", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            long sum = 0;
            for (JSONObject welfare : welfare(call, w -> opened(w, imUser(call)))) {
                sum += welfare.getLong("money");
            }
            return Http.ok(sum);
        });
        http.on("chat", "business/user/wallet/welfare/orders", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            String imUser = imUser(call);
            long status = call.longParam("status", 0);
            List<JSONObject> found = welfare(call, w -> status == 0 || (opened(w, imUser) ? 2 : 1) == status);
            long size = Math.max(1, call.longParam("page_size", 10));
            Map<String, JSONObject> months = new LinkedHashMap<>();
            for (JSONObject welfare : page(found, call.longParam("page_num", 1), size)) {
                months.computeIfAbsent(month(welfare.getLong("issue_time")), m -> new JSONObject().put("time", m).put("list", new JSONArray()))
                        .getJSONArray("list").put(welfareData(welfare, imUser));
            }
            return Http.ok(new JSONObject().put("current", call.longParam("page_num", 1)).put("total", (found.size() + size - 1) / size)
                    .put("sum", found.size()).put("group", new JSONArray(months.values())));
        });
        http.on("chat", "business/user/wallet/welfare/get", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            String imUser = imUser(call);
            List<JSONObject> found = welfare(call, w -> String.valueOf(w.get("id")).equals(call.param("id")));
            if (found.isEmpty()) {
                return Http.refusal(1, "福利不存在");
            }
            if (!opened(found.get(0), imUser)) {
                open(call.state, found.get(0), imUser);
            }
            return Http.ok(welfareData(found.get(0), imUser));
        });
        // "Open all": every packet the caller has not opened yet.
        http.on("chat", "business/user/wallet/welfare/getall", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            String imUser = imUser(call);
            JSONArray opened = new JSONArray();
            for (JSONObject welfare : welfare(call, w -> !opened(w, imUser))) {
                open(call.state, welfare, imUser);
                opened.put(welfareData(welfare, imUser));
            }
            return Http.ok(opened);
        });
    }

    // ---- pay-problem feedback ----

    static JSONObject feedbackItem(JSONObject feedback) {
        return new JSONObject().put("id", feedback.getLong("id")).put("type", feedback.getInt("type")).put("method", feedback.getInt("method"))
                .put("description", feedback.getString("description")).put("status", feedback.getInt("status"))
                .put("time", feedback.getLong("time")).put("orderId", feedback.getString("order_id"))
                .put("outerOrderId", feedback.getString("outer_order_id")).put("money", feedback.getLong("money"))
                .put("result", "").put("submitName", feedback.getString("submit_name")).put("attachments", feedback.getJSONArray("attachments"));
    }

    static JSONObject feedback(Call call, int type, String orderId, String outerOrderId) {
        JSONObject feedback = new JSONObject().put("id", call.state.nextId()).put("im_user", imUser(call)).put("type", type)
                .put("method", (int) call.longParam("method", 0)).put("order_id", orderId).put("outer_order_id", outerOrderId)
                .put("money", call.longParam("money", 0)).put("description", call.param("description", "")).put("status", 1)
                .put("time", now()).put("submit_name", nickName(call.state, imUser(call))).put("attachments", new JSONArray());
        for (State.StoredFile file : call.files().values()) {
            feedback.getJSONArray("attachments").put(call.fileUrl(file));
        }
        call.state.list("wallet", "feedback").put(feedback);
        return feedback;
    }

    /** A page of items as BasePagerDataPojo reads it. */
    static JSONObject pager(List<JSONObject> items, Call call) {
        long size = Math.max(1, call.longParam("page_size", 10));
        return Http.ok(new JSONArray(page(items, call.longParam("page_num", 1), size))).put("current", call.longParam("page_num", 1))
                .put("total", (items.size() + size - 1) / size).put("sum", items.size());
    }

    static void registerFeedback(Http http) {
        // From a bill (type 1 pay, 2 recharge) or an old recharge's question form (no type: a recharge).
        http.on("chat", "business/user/wallet/feedback/add", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject order = order(call, call.param("order_id", ""));
            if (order == null) {
                return Http.refusal(1, "订单不存在");
            }
            JSONObject feedback = feedback(call, (int) call.longParam("type", order.getInt("type") == 2 ? 2 : 1), order.getString("order_id"),
                    order.getString("outer_order_id"));
            feedback.put("money", order.getLong("money"));
            return Http.ok().put("id", String.valueOf(feedback.get("id"))).put("status", 1).put("description", "已提交，请等待处理");
        });
        http.on("chat", "business/user/wallet/feedback/charge/add", call -> {
            if (call.member() == null) {
                return notLoggedIn();
            }
            JSONObject feedback = feedback(call, 2, "", call.param("outer_order_id", ""));
            return Http.ok().put("id", String.valueOf(feedback.get("id"))).put("status", 1).put("description", "已提交，请等待处理");
        });
        http.on("chat", "business/user/wallet/feedback/latest", call -> {
            List<JSONObject> found = call.state.all("wallet", "feedback", f -> f.getString("im_user").equals(imUser(call))
                    && f.getString("order_id").equals(call.param("order_id")));
            if (found.isEmpty()) {
                return Http.ok();
            }
            JSONObject latest = found.get(found.size() - 1);
            return Http.ok(new JSONObject().put("description", latest.getString("description")).put("attachments", latest.getJSONArray("attachments")));
        });
        Http.Handler listed = call -> {
            long type = call.longParam("type", 2);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject feedback : call.state.all("wallet", "feedback", f -> f.getString("im_user").equals(imUser(call)) && f.getInt("type") == type)) {
                items.add(0, feedbackItem(feedback));
            }
            return pager(items, call);
        };
        http.on("chat", "business/user/wallet/feedback/list", listed);
        http.on("chat", "business/user/wallet/feedback/charge/list", listed);
        Http.Handler detail = call -> {
            JSONObject feedback = call.state.first("wallet", "feedback", f -> f.getString("im_user").equals(imUser(call))
                    && String.valueOf(f.get("id")).equals(call.param("id")));
            return feedback == null ? Http.refusal(1, "反馈不存在") : Http.ok(feedbackItem(feedback));
        };
        http.on("chat", "business/user/wallet/feedback/get", detail);
        http.on("chat", "business/user/wallet/feedback/charge/get", detail);
        // The bills a problem can be reported for: payments (type 1) or recharges (type 2).
        http.on("chat", "business/user/wallet/feedback/order/list", call -> {
            boolean recharges = call.longParam("type", 1) == 2;
            List<JSONObject> bills = new ArrayList<>();
            for (JSONObject order : orders(call.state, imUser(call), o -> (o.getInt("type") == 2) == recharges)) {
                bills.add(orderInfo(order).put("outerOrderId", order.getString("outer_order_id")).put("id", 0));
            }
            return pager(bills, call);
        });
    }

    // ---- the boss host: pay mode, real-name record, change-mode balance, withdrawals ----

    static void registerBoss(Http http) {
        http.on("wisdomboss", "ndb/enterprise/setting/get", call -> {
            JSONObject enterprise = call.state.find("enterprises", "id", call.rest);
            JSONObject settings = settings(call.state, enterprise == null ? "" : enterprise.getString("domain"));
            JSONObject mode = new JSONObject().put("id", enterprise == null ? 0 : enterprise.getLong("id"))
                    .put("chatserverId", enterprise == null ? 0 : enterprise.getLong("id"));
            for (String field : new String[]{"accountMode", "allowCashOut", "enableStatus", "useIntegral", "moneyRedPacketEnable",
                    "balanceRedPacketEnable", "pointRedPacketEnable"}) {
                mode.put(field, settings.optInt(field));
            }
            return Http.ok(mode.put("moneyLimit", settings.optString("moneyLimit", null)));
        }, true);
        http.on("boss", "ndb/user/wallet/money", call -> Http.ok().put("result", account(call).getLong("balance") / 100.0));
        http.on("boss", "ndb/user/wallet/point", call -> Http.ok().put("result", String.valueOf(account(call).getLong("points"))));
        http.on("boss", "ndb/agreement/check/getAgreementTip", call -> {
            JSONObject settings = settings(call.state, call.domain == null ? "" : call.domain);
            return Http.ok().put("result", new JSONObject().put("showTip", account(call).optInt("agreement_seen") < settings.optInt("agreement_version")));
        });
        http.on("boss", "ndb/agreement/check/save", call -> {
            account(call).put("agreement_seen", settings(call.state, call.domain == null ? "" : call.domain).optInt("agreement_version"));
            return Http.ok();
        });
        // A withdrawal (yuan) to the bank card of the real-name record.
        http.on("boss", "ndb/user/wallet/cashout", call -> {
            JSONObject account = account(call);
            if (!"succeeded".equals(account.optJSONObject("auth") == null ? "" : account.getJSONObject("auth").getString("status"))) {
                return Http.refusal(1, "请先完善实名信息");
            }
            long money = Math.round(Double.parseDouble(call.param("money", "0")) * 100);
            JSONObject refused = checkPayment(call, account, money);
            if (refused != null) {
                return refused;
            }
            account.put("balance", account.getLong("balance") - money);
            JSONObject order = order(call.state, account.getString("im_user"), 0, 101, OUT, money, DONE, "提现到银行卡");
            order.put("note", account.getJSONObject("auth").getString("cardId"));
            return Http.ok().put("result", new JSONObject().put("orderId", order.getString("order_id")));
        });
        // The change mode's checkout of a shop order (money in fen), paid to the shop that the path names by its app id.
        http.on("boss", "ndb/zp/app/fund", call -> {
            JSONObject merchant = merchant(call.state, "zp");
            return merchant == null ? Http.refusal(1, "商户不存在")
                    : payOrder(call, merchant, Math.round(Double.parseDouble(call.param("money", "0"))), call.param("orderId", ""), 51, 105);
        });
        http.on("wisdomboss", "ndb/user/get", call -> {
            JSONObject auth = account(call).optJSONObject("auth");
            return auth == null ? Http.ok() : Http.ok(auth);
        });
        Http.Handler saveAuth = call -> {
            JSONObject account = account(call);
            JSONObject auth = account.optJSONObject("auth");
            if (auth == null) {
                auth = new JSONObject().put("id", call.state.nextId()).put("memberId", "M" + call.state.nextId())
                        .put("settleAccountId", "S" + call.state.nextId()).put("createdAt", new Date().toString());
                account.put("auth", auth);
            }
            for (String field : new String[]{"userRealName", "telNo", "certId", "cardId", "chatserverId", "imUserName", "nickName", "name", "mobile"}) {
                auth.put(field, call.param(field, ""));
            }
            // No identity check is rebuilt here: the record is kept, unverified.
            auth.put("contractStatus", 1).put("certType", "1").put("status", "pending").put("userName", call.param("name", ""))
                    .put("updatedAt", new Date().toString());
            return Http.ok();
        };
        http.on("wisdomboss", "ndb/user/create", saveAuth);
        http.on("wisdomboss", "ndb/user/update", saveAuth);
        // The change mode's recharge goes through Alipay, which is not here: the order stays unpaid.
        http.on("wisdomboss", "ndb/user/wallet/recharge", call -> {
            long money = Math.round(Double.parseDouble(call.param("money", "0")) * 100);
            if (money <= 0) {
                return Http.refusal(1, "金额有误");
            }
            JSONObject order = order(call.state, imUser(call), 2, 102, IN, money, PAYING, "充值");
            return Http.ok(new JSONObject().put("orderId", order.getString("order_id")).put("status", "1").put("description", "待支付")
                    .put("expend", new JSONObject().put("pay_info", order.getString("order_id"))));
        });
        http.on("wisdomboss", "ndb/user/order/my", call -> {
            String month = call.param("month", month(now()));
            long status = call.longParam("orderStatus", 0);
            long type = call.longParam("orderType", 0);
            long payIncome = call.longParam("payIncome", 0);
            double min = call.param("minMoney", "").isEmpty() ? -1 : Double.parseDouble(call.param("minMoney"));
            double max = call.param("maxMoney", "").isEmpty() ? -1 : Double.parseDouble(call.param("maxMoney"));
            String imUser = imUser(call);
            JSONObject totals = monthTotals(call.state, imUser, month);
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (JSONObject order : orders(call.state, imUser, o -> month(o.getLong("create_time")).equals(month)
                    && (status == 0 || o.getInt("status") == status) && (type == 0 || o.getInt("new_type") == type)
                    && (payIncome == 0 || (payIncome == 1) == (o.getInt("method") == IN))
                    && (min < 0 || o.getLong("money") >= min * 100) && (max < 0 || o.getLong("money") <= max * 100))) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.getLong("create_time")));
                JSONObject today = days.computeIfAbsent(day, d -> new JSONObject().put("date", d).put("ndbOrderRecoreds", new JSONArray())
                        .put("in", 0L).put("out", 0L));
                today.getJSONArray("ndbOrderRecoreds").put(changeOrder(call.state, order));
                if (order.getInt("status") == DONE) {
                    String field = order.getInt("method") == IN ? "in" : "out";
                    today.put(field, today.getLong(field) + order.getLong("money"));
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject today : days.values()) {
                list.put(today.put("todayIncomeTotalMoney", yuan(today.getLong("in"))).put("todayPayTotalMoney", yuan(today.getLong("out"))));
                today.remove("in");
                today.remove("out");
            }
            return Http.ok(new JSONObject().put("monthIncomeMoney", yuan(totals.getLong("income"))).put("monthIncomePoint", 0)
                    .put("monthPayMoney", yuan(totals.getLong("expense"))).put("monthPayPoint", 0)
                    .put("monthIncomeTotalMoney", yuan(totals.getLong("income"))).put("monthPayTotalMoney", yuan(totals.getLong("expense")))
                    .put("ndbMyOrderTodays", list));
        });
        http.on("wisdomboss", "ndb/user/order/id", call -> {
            JSONObject order = call.state.first("wallet", "orders", o -> o.getString("order_id").equals(call.param("orderId"))
                    && o.getString("im_user").equals(imUser(call)));
            return order == null ? Http.refusal(1, "订单不存在") : Http.ok(changeOrder(call.state, order));
        });
        http.on("chat", "business/sys/property/zp/url", call -> Http.ok(settings(call.state, call.domain).optString("zp_url")));
    }

    private Wallet() {
    }
}
