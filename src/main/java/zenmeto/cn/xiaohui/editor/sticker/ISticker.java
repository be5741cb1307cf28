/*
 * Combines the layer-level and sticker-level capabilities into one type that a sticker
 * implementation exposes.
 */
package zenmeto.cn.xiaohui.editor.sticker;

public interface ISticker extends IStickerLayer, IStickerView {
}
