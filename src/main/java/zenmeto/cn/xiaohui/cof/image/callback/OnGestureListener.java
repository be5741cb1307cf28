package zenmeto.cn.xiaohui.cof.image.callback;

/**
 * Receives gesture results: drag offsets, a scale factor about a focus point, and fling velocities
 * in pixels per second.
 */
public interface OnGestureListener {

    /**
     * 处理拖动事件
     *
     * @param dx 水平偏移量
     * @param dy 垂直偏移量
     */
    void onDrag(float dx, float dy);


    /**
     * 缩放回调
     *
     * @param scaleFactor 缩放倍数
     * @param focusX      焦点的中点所在的X坐标
     * @param focusY      焦点的中点所在的Y坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);


    /**
     * 处理Fling事件
     *
     * @param startX    Fling开始时x坐标
     * @param startY    Fling开始时y坐标
     * @param velocityX x轴速度 像素/秒
     * @param velocityY y轴速度 像素/秒
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
