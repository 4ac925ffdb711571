// Stand-in for Realm's RealmObject (io.realm; Realm is native and can't run under Robolectric):
// the base of objects kept in the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
}
