package com.norvino.sopan.bean;

import java.util.List;

/** A POST a web page asks the app to send for it (HTTP_POST). */
public class WebRequestEntity {
    public String url;
    public List<Parmart> parameters;

    public String getUrl() {
        return url;
    }

    public List<Parmart> getParameters() {
        return parameters;
    }

    public static class Parmart {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
