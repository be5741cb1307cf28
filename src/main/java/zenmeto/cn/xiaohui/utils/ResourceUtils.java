/*
 * Parses XML into DOM Documents from four sources: a raw resource id, a file path, an asset name
 * and an in-memory string. It also reads an asset as one string. All four XML methods follow the
 * same steps: open a stream in try-with-resources so it is closed after parsing, build a
 * non-namespace-aware, non-validating DocumentBuilder, and parse. On any I/O, parser-configuration
 * or SAX error they log it and return null. Resource and asset access goes through the application
 * context from BaseApplication, so these calls need that application to exist.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import zenmeto.cn.xiaohui.system.BaseApplication;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ResourceUtils {
    private static String TAG = ResourceUtils.class.getSimpleName();
    /**
     * Resolves the context on every call instead of caching it in a static field.
     */
    private static Context getContext(){
        return BaseApplication.getBaseApp().getApplicationContext();
    }


    /**
     * openRawResource throws Resources.NotFoundException for an unknown id. That is a runtime
     * exception outside the catch list, so it reaches the caller instead of producing null.
     */
    @Nullable
    public static Document getRawXml(int resId){
        Resources res = getContext().getResources();
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        try (InputStream is = res.openRawResource(resId)) {
            //Use getResources().getXml to get XmlResourceParser instead
            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(false);
            dbFactory.setValidating(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (SAXException | ParserConfigurationException | IOException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return doc;
    }

    @Nullable
    public static Document getLocalXml(String path){
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        // A missing path throws FileNotFoundException, which is an IOException, so that case is
        // logged and returns null.
        try (InputStream is = new FileInputStream(path)) {
            //Use getResources().getXml to get XmlResourceParser instead
            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(false);
            dbFactory.setValidating(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return doc;
    }

    @Nullable
    public static Document getAssetXml(String fileName){
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        // AssetManager.open throws IOException for a missing asset name, so that case also yields
        // null.
        try (InputStream is = getContext().getAssets().open(fileName)) {
            //Use getResources().getXml to get XmlResourceParser instead
            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(false);
            dbFactory.setValidating(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return doc;
    }

    /**
     * Returns an empty string, not null, when the asset is empty or cannot be opened.
     */
    @Nullable
    public static String getAssetText(String fileName){
        String text = "";
        try (Scanner s =  new Scanner(getContext().getAssets().open(fileName)) ) {
            // The \A delimiter matches only at the start of input, so the single next() token is
            // the entire stream. hasNext is false only for an empty asset.
            text = s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (IOException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return text;
    }
    /**
     * xmlStr must be non-null, since getBytes on null throws NullPointerException outside the
     * catch. The string is encoded with the platform default charset before the parser reads the
     * bytes.
     */
    @Nullable
    public static Document getUpcomingChatletXml(String xmlStr){
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        try (InputStream is = new ByteArrayInputStream(xmlStr.getBytes())) {
            //Use getResources().getXml to get XmlResourceParser instead
            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(false);
            dbFactory.setValidating(false);
            dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return doc;
    }
}
