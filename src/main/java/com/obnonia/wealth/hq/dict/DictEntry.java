package com.obnonia.wealth.hq.dict;

import io.realm.RealmObject;
import io.realm.am;
import io.realm.internal.RealmObjectProxy;

/**
 * Fields are public and also reached through the am accessors below. Overloads differ only by
 * parameter type: b(int) sets priceScale, but b(String) sets name.
 */
public class DictEntry extends RealmObject implements am {
    public String code;
    public String name;
    public String pinyin;
    public String marketName;
    public int sortOrder;
    public int decimals;
    public int priceScale;

    /**
     * Plain instances skip the call. Only Realm-generated proxy subclasses run it.
     */
    public DictEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).c();
        }
    }

    @Override
    public String a() {
        return code;
    }

    @Override
    public void a(int decimals) {
        this.decimals = decimals;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String b() {
        return name;
    }

    @Override
    public void b(int priceScale) {
        this.priceScale = priceScale;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void c(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void c(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void d(String marketName) {
        this.marketName = marketName;
    }

    @Override
    public int e() {
        return priceScale;
    }

    @Override
    public String f() {
        return marketName;
    }

    @Override
    public int g() {
        return sortOrder;
    }

    @Override
    public String k_() {
        return pinyin;
    }

    @Override
    public int l_() {
        return decimals;
    }
}
