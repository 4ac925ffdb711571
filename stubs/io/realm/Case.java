// Stand-in for Realm's Case (string matching case).
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
