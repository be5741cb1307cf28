package zenmeto.cn.xiaohui;

/**
 * The ids of the app's bindable properties and layout variables, as the data-binding compiler
 * writes them (the app's mapper names them by these values).
 */
public class BR {
  public static final int _all = 0;

  public static final int bean = 1;
}
