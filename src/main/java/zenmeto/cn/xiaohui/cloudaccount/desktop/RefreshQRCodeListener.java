package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives the uuid of a new invitation and the content of its QR code.
 */
public interface RefreshQRCodeListener {
    void callback(String uuid, String qrCode);
}
