package zenmeto.cn.xiaohui.user.skin.event

/**
 * Posted on the EventBus when a skin was obtained or applied, so the skin lists load again.
 */
class RefreshSkinListEvent
