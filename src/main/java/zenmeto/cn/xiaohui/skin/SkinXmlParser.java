/*
 * Builds a SkinEntity from a skin XML document loaded either from the file system or from app
 * assets. Both entry points get the Document through ResourceUtils and work out a res/ folder
 * beside the XML file, then pass both to getSkinEntity. That method first reads the first global
 * element, then handles every themebean element by its name attribute. For a recognised name it
 * fills a fresh inner theme object by reflection: each child item's name attribute picks a field,
 * and its imageName becomes a path under the res/ folder.
 */
package zenmeto.cn.xiaohui.skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.JavaReflectionUtils;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkinXmlParser {

    /**
     * Eagerly created shared instance; the parser keeps no per-parse state, only the log tag, so
     * one instance serves every skin.
     */
    private static final SkinXmlParser INSTANCE = new SkinXmlParser();
    private String TAG = "SkinXmlParser";

    public final static SkinXmlParser getInstance(){
        return INSTANCE;
    }

    /**
     * Returns null when ResourceUtils yields no document. Paths resolve against the res folder
     * next to the XML file, e.g. skins/blue/skin.xml gives skins/blue/res/, and stay plain file
     * paths because isAsset is false.
     */
    @Nullable
    public SkinEntity readLocal(String localSkinDir){
        Document document = ResourceUtils.getLocalXml(localSkinDir);
        if (document != null){
            String skinResPath = new File(localSkinDir).getParent()+"/res/";
            return getSkinEntity(document, skinResPath,false);
        }
        return null;
    }
    /**
     * Returns null when no asset document is found. The res prefix is everything before the last
     * slash plus /res/, e.g. skins/blue/skin.xml gives skins/blue/res/; the path must contain a
     * slash, since lastIndexOf then returns -1 and substring(0, -1) throws.
     */
    @Nullable
    public SkinEntity readAsset(String assetSkinDir){
        Document document = ResourceUtils.getAssetXml(assetSkinDir);
        if (document != null){
            String skinResPath = assetSkinDir.substring(0,assetSkinDir.lastIndexOf('/'))+"/res/";
            return getSkinEntity(document, skinResPath,true);
        }
        return null;
    }

    /**
     * Never returns null: with no global element and no themebeans it returns the bare entity
     * built with the asset flag. Each recognised name installs a new theme object, so if a name
     * appears twice the later element wins and nothing from the earlier one is merged.
     */
    @NonNull
    private SkinEntity getSkinEntity(Document document, String skinResPath, boolean isAsset) {
        SkinEntity skinEntity = new SkinEntity(isAsset);
        // Globals are applied first, so mine_card_bg_color writes into whatever getMineTheme()
        // returns before any "mine" themebean is parsed; a "mine" themebean's fresh theme takes
        // that colour over.
        setGlobal(document,skinEntity,skinResPath);
        // getElementsByTagName matches themebean elements at any depth in document order, not only
        // direct children of the root.
        NodeList themebean = document.getElementsByTagName("themebean");
        if (themebean != null && themebean.getLength()>0){
            for (int i = 0; i < themebean.getLength(); i++) {
                Node item = themebean.item(i);
                NamedNodeMap attributes = item.getAttributes();
                if (attributes != null){
                    Node name = attributes.getNamedItem("name");
                    if (name != null){
                        String nodeName = name.getNodeValue();
                        switch (nodeName) {
                        case "tab":
                            SkinEntity.TabTheme tabTheme = skinEntity.new TabTheme();
                            setTheme(item,tabTheme,skinResPath);
                            skinEntity.setTabTheme(tabTheme);
                            break;
                        case "mine":
                            SkinEntity.MineTheme mineTheme = skinEntity.new MineTheme();
                            mineTheme.setMine_card_bg_color(skinEntity.getMineTheme().getMine_card_bg_color());
                            setTheme(item,mineTheme,skinResPath);
                            skinEntity.setMineTheme(mineTheme);
                            break;
                        case "home":
                            SkinEntity.HomeTheme homeTheme = skinEntity.new HomeTheme();
                            // Home is the only theme that also receives isAsset, because its
                            // background list needs the asset URI prefix.
                            setHomeTheme(item,homeTheme,skinResPath, isAsset);
                            skinEntity.setHomeTheme(homeTheme);
                            break;
                        case "login_function":
                            SkinEntity.LoginFunctionTheme loginFunctionTheme = skinEntity.new LoginFunctionTheme();
                            setTheme(item,loginFunctionTheme,skinResPath);
                            skinEntity.setLoginFunctionTheme(loginFunctionTheme);
                            break;
                        case "cloud_account_list":
                            SkinEntity.ListCloudAccountTheme listCloudAccountTheme = skinEntity.new ListCloudAccountTheme();
                            setTheme(item,listCloudAccountTheme,skinResPath);
                            skinEntity.setListCloudAccountTheme(listCloudAccountTheme);
                            break;
                        case "chat":
                            SkinEntity.ChatTheme chatTheme = skinEntity.new ChatTheme();
                            setTheme(item,chatTheme,skinResPath);
                            skinEntity.setChatTheme(chatTheme);
                            break;
                        case "chatlet":
                            SkinEntity.ChatletTheme chatletTheme = skinEntity.new ChatletTheme();
                            setTheme(item,chatletTheme,skinResPath);
                            skinEntity.setChatletTheme(chatletTheme);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }

        }
        return skinEntity;
    }

    private void setHomeTheme(Node item, Object instance,String skinResPath, boolean isAsset) {
        NodeList childNodes = item.getChildNodes();
        // Child nodes include whitespace text and comments; only nodes named item are used.
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            String childNodeName = childNode.getNodeName();
            if ("item".equals(childNodeName)) {
                NamedNodeMap childAttributes = childNode.getAttributes();
                if (childAttributes != null){
                    Node nameAttribute = childAttributes.getNamedItem("name");
                    Node imageNameAttribute = childAttributes.getNamedItem("imageName");
                    if (nameAttribute != null && imageNameAttribute != null){
                        String imageName = nameAttribute.getNodeValue();
                        String imageFileName = imageNameAttribute.getNodeValue();
                        if ("home_item_background".equals(imageName) && imageFileName != null) {
                            // split keeps empty entries between commas but drops trailing ones and
                            // trims nothing, so "a.png,,b.png" adds a path ending at the res
                            // folder itself while "a.png," adds only one path.
                            String[] imageFileNames = imageFileName.split(",");
                            List<String> imageArr = new LinkedList<>();
                            for (String fileName : imageFileNames) {
                                imageArr.add((isAsset ? "file:///android_asset/" : "") + skinResPath + fileName);
                            }
                            LogUtils.v(TAG,"set "+imageName + " value " + imageArr);
                            try {
                                // getDeclaredField sees only fields declared on the runtime class
                                // itself, not inherited ones, so the XML name must match a field
                                // of that exact theme class; otherwise the exception is logged and
                                // the walk continues.
                                JavaReflectionUtils.set(instance, instance.getClass().getDeclaredField(imageName),imageArr);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        } else {
                            LogUtils.v(TAG,"set "+imageName + " value " + skinResPath+imageFileName);
                            try {
                                JavaReflectionUtils.set(instance, instance.getClass().getDeclaredField(imageName),skinResPath+imageFileName);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each child item onto a field of instance: the name attribute is the field name and
     * skinResPath + imageName the value, e.g. name="tab_bg" imageName="bg.png" sets tab_bg to
     * skins/blue/res/bg.png. Items lacking either attribute are skipped.
     */
    private void setTheme(Node item, Object instance,String skinResPath) {
        NodeList childNodes = item.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            String childNodeName = childNode.getNodeName();
            if ("item".equals(childNodeName)) {
                NamedNodeMap childAttributes = childNode.getAttributes();
                if (childAttributes != null){
                    Node nameAttribute = childAttributes.getNamedItem("name");
                    Node imageNameAttribute = childAttributes.getNamedItem("imageName");
                    if (nameAttribute != null && imageNameAttribute != null){
                        String imageName = nameAttribute.getNodeValue();
                        String imageFileName = imageNameAttribute.getNodeValue();
                        // Any failure to find or set the field is caught here, so an unknown item
                        // name does not stop later items from being applied.
                        try {
                            LogUtils.v(TAG,"set "+imageName + " value " + skinResPath+imageFileName);
                            JavaReflectionUtils.set(instance, instance.getClass().getDeclaredField(imageName),skinResPath+imageFileName);
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }
    }


    /**
     * Reads only the first global element and its direct children. Colours are stored as raw
     * attribute strings; only addresslist is treated as a file and prefixed with skinResPath.
     */
    private void setGlobal(Document document, SkinEntity skinEntity,String skinResPath) {
        NodeList global = document.getElementsByTagName("global");
        if (global != null && global.getLength()>0){
            Node globalEle = global.item(0);
            NodeList globalChildNodes = globalEle.getChildNodes();
            if (globalChildNodes != null && globalChildNodes.getLength()>0){
                for (int i = 0; i < globalChildNodes.getLength(); i++) {
                    Node item = globalChildNodes.item(i);
                    String nodeName = item.getNodeName();
                    // Text and comment children have names like #text that match no case, so
                    // getAttributes() below is only called on elements, where it is non-null.
                    switch (nodeName) {
                        case "titlebar":
                            Node colorAttribute = item.getAttributes().getNamedItem("color");
                            if (colorAttribute != null){
                                skinEntity.setTitleBarColor(colorAttribute.getNodeValue());
                            }
                            break;
                        case "bg":
                            Node bgColorItem = item.getAttributes().getNamedItem("color");
                            if (bgColorItem != null){
                                skinEntity.setBgColor(bgColorItem.getNodeValue());
                            }
                            break;
                        case "chat_link":
                            Node linkColorItem = item.getAttributes().getNamedItem("color");
                            if (linkColorItem != null){
                                skinEntity.setChatLinkColor(linkColorItem.getNodeValue());
                            }
                            break;
                        case "addresslist":
                            Node addresslist = item.getAttributes().getNamedItem("imageName");
                            if (addresslist != null){
                                skinEntity.setAddressList(skinResPath + addresslist.getNodeValue());
                            }
                            break;
                        case "mine_card_bg_color":
                            colorAttribute = item.getAttributes().getNamedItem("color");
                            if (colorAttribute != null){
                                skinEntity.getMineTheme().setMine_card_bg_color(colorAttribute.getNodeValue());
                            }
                            break;
                    }
                }
            }
        }
    }
}
