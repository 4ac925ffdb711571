// Stand-in for Realm's RealmChangeListener.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
