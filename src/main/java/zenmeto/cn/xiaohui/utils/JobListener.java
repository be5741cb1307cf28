package zenmeto.cn.xiaohui.utils;

/**
 * A piece of work that XiaohuiException.tryCatch runs, logging whatever it throws.
 */
public interface JobListener {
    void callback() throws Exception;
}
