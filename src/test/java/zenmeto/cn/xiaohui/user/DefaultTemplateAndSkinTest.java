package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

/**
 * A fresh install has no template or skin from the chat server yet: the home template and the skin
 * come from the bundled defaults (template/default/template.json and its skin.xml), the skin's
 * global mine card colour kept beside its mine icons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DefaultTemplateAndSkinTest {

    @Test
    public void aFreshInstallGetsTheBundledTemplateAndItsSkin() {
        Cxt.set(RuntimeEnvironment.getApplication());

        Template template = TemplateService.getInstance().getCurrentTemplate();
        int[] types = new int[template.getFunctionList().length];
        for (int i = 0; i < types.length; i++) {
            types[i] = template.getFunctionList()[i].getType();
        }
        assertArrayEquals(new int[]{1, 2, 4, 5}, types);
        assertEquals("default", template.getDefaultSkinType());

        SkinEntity skin = SkinService.getSkinEntity();
        assertEquals("#4178FF", skin.getTitleBarColor());
        assertEquals(0xFF4178FF, skin.getThemeColorInt());
        assertEquals("#FFFFFF", skin.getMineTheme().getMine_card_bg_color());
    }
}
