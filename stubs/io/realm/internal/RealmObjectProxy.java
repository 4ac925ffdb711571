// Stand-in for Realm's generated-proxy marker (io.realm.internal.RealmObjectProxy). The in-memory
// stand-in makes no proxies, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
