// Stand-in for Realm's RealmObject: the base class of the rows a Realm stores.
package io.realm;

public abstract class RealmObject {
}
