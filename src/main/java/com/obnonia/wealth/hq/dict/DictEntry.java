package com.obnonia.wealth.hq.dict;

import io.realm.RealmObject;
import io.realm.DictEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Fields are public and also reached through the Realm proxy accessors below.
 */
public class DictEntry extends RealmObject implements DictEntryRealmProxyInterface {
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
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public void realmSet$decimals(int decimals) {
        this.decimals = decimals;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$priceScale(int priceScale) {
        this.priceScale = priceScale;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$sortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$marketName(String marketName) {
        this.marketName = marketName;
    }

    @Override
    public int realmGet$priceScale() {
        return priceScale;
    }

    @Override
    public String realmGet$marketName() {
        return marketName;
    }

    @Override
    public int realmGet$sortOrder() {
        return sortOrder;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public int realmGet$decimals() {
        return decimals;
    }
}
