package zenmeto.cn.powerbabe.mail.base;

/**
 * An event posted on the event bus between the mail screens: a type code and what goes with it.
 */
public class FloatAction<T> {
    private final int type;
    private final T object;

    public FloatAction(int type) {
        this(type, null);
    }

    public FloatAction(int type, T object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public T getObject() {
        return object;
    }
}
