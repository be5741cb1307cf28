package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives the content of a new share QR code.
 */
public interface QRCodeListener {
    void callback(String qrCode);
}
