package com.obnonia.wealth.tradenew.ipo.entity;

/**
 * One title/value row of the IPO confirm dialog.
 */
public class IpoConfirmBean {
    private final String title;
    private final String value;

    public IpoConfirmBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
