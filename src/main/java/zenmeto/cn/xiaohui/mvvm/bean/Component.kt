package zenmeto.cn.xiaohui.mvvm.bean

/**
 * One component a company has enabled (SmartCloudBossModel.getComponentList); its id is what
 * getComponentApi asks about.
 */
data class Component(
    val componentId: String?
)
