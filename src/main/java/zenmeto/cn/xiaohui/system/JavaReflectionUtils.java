/*
 * Reflection helpers: invoke looks up a public method, inherited ones included, on the instance's
 * runtime class, opens access for the call, restores the earlier flag and only then rethrows any
 * captured failure; the two setters force access before writing a field, and setFinalStatic passes
 * a null target, which suits static fields.
 */
package zenmeto.cn.xiaohui.system;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JavaReflectionUtils {
    public static Object invoke(Object ins, String func, Class[] argClasses, Object[] args) throws Exception {
        if (args.length != argClasses.length) {
            throw new IllegalArgumentException("argClasses' size is not equal to args' size");
        }

        Class cls = ins.getClass();

        Method method = cls.getMethod(func, argClasses);
        boolean flag = method.isAccessible();
        if (!flag) method.setAccessible(true);
        Object result = null;
        Exception exception = null;
        try {
            result = method.invoke(ins, args);
        } catch (Exception ex) {
            exception = ex;
        }
        if (!flag) method.setAccessible(false);
        // Exceptions thrown by the target method itself arrive here wrapped in
        // InvocationTargetException.
        if (exception != null) throw exception;
        return result;
    }

    public static void setFinalStatic(Field field, Object newValue) throws Exception {
        field.setAccessible(true);
        field.set(null, newValue);
    }

    public static void set(Object ins, Field field, Object newValue) throws Exception {
        field.setAccessible(true);
        field.set(ins, newValue);
    }
}
