// Stand-in for Realm: a small in-memory object store per configuration name, written inside transactions.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usable from any thread, unlike Realm's thread-confined instances.
 */
public final class Realm {
    /** Committed rows per store name, then per row class. */
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<String, Map<Class<?>, List<RealmObject>>>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    /** Working copy of the store while a transaction is open, else null. */
    private Map<Class<?>, List<RealmObject>> transaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Always a new instance; Realm returns this thread's cached one.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Drops every row of the store; true when there was one. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Ignores instances still open, unlike Realm, which throws IllegalStateException then.
        synchronized (stores) {
            return stores.remove(configuration.getRealmFileName()) != null;
        }
    }

    public void beginTransaction() {
        if (transaction != null) {
            throw new IllegalStateException("A transaction is already open.");
        }
        transaction = new HashMap<Class<?>, List<RealmObject>>();
        synchronized (stores) {
            Map<Class<?>, List<RealmObject>> store = stores.get(configuration.getRealmFileName());
            if (store != null) {
                for (Map.Entry<Class<?>, List<RealmObject>> table : store.entrySet()) {
                    transaction.put(table.getKey(), new ArrayList<RealmObject>(table.getValue()));
                }
            }
        }
    }

    /** Makes the transaction's changes visible to every Realm of this configuration. */
    public void commitTransaction() {
        synchronized (stores) {
            stores.put(configuration.getRealmFileName(), writable());
        }
        transaction = null;
    }

    public void clear(Class<? extends RealmObject> clazz) {
        writable().remove(clazz);
    }

    /** Stores the object itself (no copy is made) and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        Map<Class<?>, List<RealmObject>> tables = writable();
        List<RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<RealmObject>();
            tables.put(object.getClass(), table);
        }
        table.add(object);
        return object;
    }

    /** The rows of that class: committed ones, or the open transaction's own view. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        List<E> rows = new ArrayList<E>();
        synchronized (stores) {
            Map<Class<?>, List<RealmObject>> tables = transaction != null ? transaction : stores.get(configuration.getRealmFileName());
            if (tables != null && tables.get(clazz) != null) {
                for (RealmObject row : tables.get(clazz)) {
                    rows.add((E) row);
                }
            }
        }
        return new RealmResults<E>(rows);
    }

    /** Closes this instance; changes of a transaction still open are dropped. */
    public void close() {
        transaction = null;
    }

    private Map<Class<?>, List<RealmObject>> writable() {
        if (transaction == null) {
            throw new IllegalStateException("Changes can only be made inside a transaction.");
        }
        return transaction;
    }
}
