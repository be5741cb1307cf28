/*
 * Declares a sticker's own transform: setters for position, rotation and scale, an incremental
 * scale change, and getters for pivot, rotation and scale.
 */
package zenmeto.cn.xiaohui.editor.sticker;

/**
 * 牵涉到贴纸自身的能力
 */
public interface IStickerView {

    void setX(float x);

    void setY(float y);

    void setRotation(float rotation);

    void setScale(float scale);

    void addScale(float deltaScale);

    float getPivotX();

    float getPivotY();

    float getRotation();

    float getScale();

}
