/*
 * Holds one security dictionary row as a Realm object with seven public fields. Several accessors
 * share one field: name uses zqmc, pinyin uses mcIndex, marketName and the stock-code accessors
 * use zqdm, sortOrder uses sortFlag, decimals and category use zqlb, and priceScale and market use
 * market. Writing through one accessor therefore changes what its partners read.
 */
package com.obnonia.wealth.hq.dict;

import io.realm.RealmObject;
import io.realm.DictEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Fields are public and also reached through the Realm proxy accessors below.
 */
public class DictEntry extends RealmObject implements DictEntryRealmProxyInterface {
    public String code;
    public String zqmc;
    public String mcIndex;
    public String zqdm;
    public int sortFlag;
    public int zqlb;
    public int market;

    /**
     * The context injection runs only when the instance is a Realm-generated proxy subclass; a
     * plain new DictEntry() skips it.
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
        this.zqlb = decimals;
    }

    /**
     * Among the accessors in this class, setCode is the only writer of code and realmGet$code its
     * only reader.
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String realmGet$name() {
        return zqmc;
    }

    @Override
    public void realmSet$priceScale(int priceScale) {
        this.market = priceScale;
    }

    @Override
    public void realmSet$name(String name) {
        this.zqmc = name;
    }

    @Override
    public void realmSet$sortOrder(int sortOrder) {
        this.sortFlag = sortOrder;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.mcIndex = pinyin;
    }

    @Override
    public void realmSet$marketName(String marketName) {
        this.zqdm = marketName;
    }

    @Override
    public int realmGet$priceScale() {
        return market;
    }

    @Override
    public String realmGet$marketName() {
        return zqdm;
    }

    @Override
    public int realmGet$sortOrder() {
        return sortFlag;
    }

    @Override
    public String realmGet$pinyin() {
        return mcIndex;
    }

    @Override
    public int realmGet$decimals() {
        return zqlb;
    }

    public String getStockCode() {
        return zqdm;
    }

    public void setStockCode(String stockCode) {
        this.zqdm = stockCode;
    }

    public String getName() {
        return zqmc;
    }

    public void setName(String name) {
        this.zqmc = name;
    }

    /**
     * Narrowing the int to byte keeps the low 8 bits, so a stored zqlb of 300 reads back as 44;
     * getMarket narrows market the same way.
     */
    public byte getCategory() {
        return (byte) zqlb;
    }

    public void setCategory(byte category) {
        this.zqlb = category;
    }

    public byte getMarket() {
        return (byte) market;
    }

    public void setMarket(byte market) {
        this.market = market;
    }

    public void setSortOrder(int sortOrder) {
        this.sortFlag = sortOrder;
    }

    public void setPinyin(String pinyin) {
        this.mcIndex = pinyin;
    }
}
