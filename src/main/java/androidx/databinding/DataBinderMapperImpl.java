package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, as the data-binding compiler writes it for the app: it
 * hands each layout to the app's own mapper (zenmeto.cn.xiaohui.DataBinderMapperImpl), which adds
 * the mappers of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new zenmeto.cn.xiaohui.DataBinderMapperImpl());
  }
}
