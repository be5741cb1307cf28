/*
 * Wraps one AbstractIMMessage in a final field and always returns that same reference.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;

public class IMMessageWrapper {
    private final AbstractIMMessage imMessage;

    public IMMessageWrapper(@NonNull AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public AbstractIMMessage getImMessage() {
        return imMessage;
    }
}
