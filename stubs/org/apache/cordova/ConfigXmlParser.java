// Stand-in for Apache Cordova Android's ConfigXmlParser: reads res/xml/config.xml (<content src>,
// <preference>, <feature> with its android-package param). A relative launch page is taken under
// file:///android_asset/www/.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigXmlParser {
    private static final String ASSET_WWW = "file:///android_asset/www/";
    private String launchUrl = ASSET_WWW + "index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final List<PluginEntry> pluginEntries = new ArrayList<>();

    public String getLaunchUrl() {
        return launchUrl;
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public List<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier("config", "xml", context.getClass().getPackage().getName());
        }
        if (id == 0) {
            // With no config.xml this stub returns silently and keeps the default launch page;
            // Cordova also returns but logs an error.
            return;
        }
        parse(context.getResources().getXml(id));
    }

    public void parse(XmlResourceParser xml) {
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            launchUrl = src.contains(":") ? src : ASSET_WWW + src;
                        }
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if ("param".equals(name) && service != null) {
                        String paramName = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(paramName) || "package".equals(paramName)) {
                            pluginClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Here an unreadable config.xml throws, while Cordova prints the stack trace and goes
            // on.
            throw new IllegalStateException("res/xml/config.xml can't be read", e);
        }
    }
}
