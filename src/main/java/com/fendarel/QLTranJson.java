package com.fendarel;

import java.util.HashMap;
import java.util.Map;

/** A message between this app and the host app, as JSON: who sends it, its type and parameters. */
public class QLTranJson {
    private String from;
    private String type;
    private Map<String, String> parameters = new HashMap<String, String>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
