/*
 * Stand-in for the meeting server's shared QR code ("/meeting/domain/getShareQr"): the meeting's
 * join link drawn as a QR code (zxing), served as a picture.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The QR code of a meeting's join link. */
final class MeetingQrCode {
    /** The picture of the meeting's QR code, kept in the state (made once a meeting). */
    static State.StoredFile of(Call call, JSONObject meeting) throws WriterException, IOException {
        State.StoredFile kept = meeting.has("qr_file") ? call.state.file(meeting.getString("qr_file")) : null;
        if (kept != null) {
            return kept;
        }
        String link = call.enterpriseUrl("meeting", meeting.getString("domain")) + "join?meetingCode=" + meeting.getString("meeting_code");
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        State.StoredFile file = call.state.putFile("meeting-" + meeting.getString("meeting_code") + ".png", "image/png", png.toByteArray());
        meeting.put("qr_file", file.id);
        return file;
    }

    private MeetingQrCode() {
    }
}
