/*
 * Round-trips a message carrying a DataExtension through Smack's XML. The message is serialised
 * with toXML, parsed back with PacketParserUtils, and the extension read from the parsed stanza
 * must match what was written. The provider is registered for the extension's element and
 * namespace first, because the parser needs it to build a DataExtension from that element.
 */
package zenmeto.cn.xiaohui.im.smack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The custom {@code <xh-data>} message extension: what the sender writes is what the receiver
 * reads back, through the provider that SmackClient registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataExtensionTest {

    @Test
    public void xhDataSurvivesTheWire() throws Exception {
        ProviderManager.addExtensionProvider(DataExtension.ELEMENT, DataExtension.NAMESPACE, new DataExtension.Provider());
        // The JSON holds Chinese text, a tag, an ampersand and an escaped quote, so the data must
        // come through XML escaping and unescaping unchanged.
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"data\":{\"text\":\"你好 <b>&\\\"\"}}";
        Message message = new Message(JidCreate.from("bob@chat.example"), "你好");
        message.setStanzaId("m1");
        // The nickname contains a space and a plus sign, and the subject id is 7. All of them must
        // come back exactly as written.
        message.addExtension(new DataExtension(json, "chat.example", "c1", null, "xh1", 7L, "张 三+", null, false));

        // toXML(null) writes the stanza with no enclosing namespace, and the resulting string is
        // parsed as a received stanza would be.
        Message parsed = PacketParserUtils.parseStanza(message.toXML(null).toString());

        DataExtension extension = parsed.getExtension(DataExtension.ELEMENT, DataExtension.NAMESPACE);
        assertNotNull(extension);
        // The data must match the original JSON character for character after the round trip.
        assertEquals(json, extension.getData());
        assertEquals("张 三+", extension.getNickName());
        assertEquals(Long.valueOf(7), extension.getSubjectId());
        assertEquals("xh1", extension.getXhId());
        assertEquals("c1", extension.getChatId());
    }
}
