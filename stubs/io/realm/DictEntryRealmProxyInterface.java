// Stand-in for the accessor interface that Realm's annotation processor generates for the app's
// DictEntry (shrunk name io.realm.am).
package io.realm;

public interface DictEntryRealmProxyInterface {
    String realmGet$code();

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$pinyin();

    void realmSet$pinyin(String pinyin);

    String realmGet$marketName();

    void realmSet$marketName(String marketName);

    int realmGet$sortOrder();

    void realmSet$sortOrder(int sortOrder);

    int realmGet$decimals();

    void realmSet$decimals(int decimals);

    int realmGet$priceScale();

    void realmSet$priceScale(int priceScale);
}
