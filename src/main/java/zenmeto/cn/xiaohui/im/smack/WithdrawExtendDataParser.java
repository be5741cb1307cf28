/*
 * Eagerly created singleton that overrides nothing, so withdraw messages get
 * BaseExtendDataParser's parsing unchanged.
 */
package zenmeto.cn.xiaohui.im.smack;

public class WithdrawExtendDataParser extends BaseExtendDataParser {
    private static WithdrawExtendDataParser instance = new WithdrawExtendDataParser();

    public static WithdrawExtendDataParser getInstance() {
        return instance;
    }
}
