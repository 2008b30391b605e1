/*
 * Stand-in for the JuHe SDK's settings reader (the SDK can't be had here): reads one entry of an
 * XML file in the app's assets, such as juhe_config.xml.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class JuHeXmlTools {
    private static final String TAG = "JuHeXmlTools";

    /**
     * @return the text of the file's element named key, or null when the file has none
     */
    public static String readXmlMsg(Context context, String fileName, String key) {
        Log.d(TAG, "readXmlMsg " + fileName + " " + key);
        try (InputStream in = context.getAssets().open(fileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(key);
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        } catch (Exception e) {
            Log.e(TAG, "readXmlMsg " + fileName, e);
            return null;
        }
    }
}
