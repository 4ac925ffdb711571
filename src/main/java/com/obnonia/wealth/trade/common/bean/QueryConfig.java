/*
 * Serializable holder for a titled configuration with three lists of categories, sections and
 * options, each starting empty.
 */
package com.obnonia.wealth.trade.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class QueryConfig implements Serializable {
    public String title;
    public String subtitle;
    public List<Category> categories = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Option> options = new ArrayList<>();

    // The inner classes are not static, so each instance needs an enclosing QueryConfig, and
    // serializing one also writes that QueryConfig.
    public class Category implements Serializable {
        public String name;
        public String code;
        public String description;
    }

    public class Section implements Serializable {
        public String title;
        public String content;
        public String subtitle;
        public String hint;
    }

    public class Option implements Serializable {
        public String label;
        public String value;
    }
}
