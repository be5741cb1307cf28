package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

/**
 * Marked to not obfuscate
 *
 */

public interface INoProguard {
}
