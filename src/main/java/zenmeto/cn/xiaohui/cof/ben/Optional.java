package zenmeto.cn.xiaohui.cof.ben;

import java.util.NoSuchElementException;

/**
 * A value that may be null, to pass through RxJava (which carries no nulls).
 */
public class Optional<M> {

    private final M optional;

    public Optional(M optional) {
        this.optional = optional;
    }

    public boolean isEmpty() {
        return optional == null;
    }

    /**
     * The value; throws when there is none.
     */
    public M get() {
        if (optional == null) {
            throw new NoSuchElementException("No value present");
        }
        return optional;
    }

    /**
     * The value, or null.
     */
    public M getIncludeNull() {
        return optional;
    }
}
