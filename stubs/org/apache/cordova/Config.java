// Stand-in for Apache Cordova Android's Config: the parsed res/xml/config.xml, kept statically.
package org.apache.cordova;

import android.app.Activity;

public class Config {
    public static ConfigXmlParser parser;

    public static void init(Activity action) {
        parser = new ConfigXmlParser();
        parser.parse(action);
    }
}
