package zenmeto.cn.xiaohui.cof.base;

/**
 * The base of the notice board's models, which make its server calls.
 */
public class BaseModel {
}
