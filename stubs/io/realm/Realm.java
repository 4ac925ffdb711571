// Stand-in for Realm (io.realm.Realm; the real one is native and can't run under Robolectric): a
// process-wide in-memory object store. Transactions run at once on the calling thread; an async
// transaction's callbacks and async queries' results are delivered through the calling thread's
// Looper, as Realm does.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private boolean closed;

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Adds the object, or replaces the stored one with its primary key (a DictEntry's code). */
    public void insertOrUpdate(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                STORE.put(object.getClass(), list);
            }
            for (int i = 0; object instanceof DictEntryRealmProxyInterface && i < list.size(); i++) {
                String key = ((DictEntryRealmProxyInterface) object).realmGet$code();
                if (key != null && key.equals(((DictEntryRealmProxyInterface) list.get(i)).realmGet$code())) {
                    list.set(i, object);
                    return;
                }
            }
            list.add(object);
        }
    }

    static List<Object> all(Class<?> clazz) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
        }
    }

    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Throwable failure = null;
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            failure = e;
        }
        final Throwable error = failure;
        deliver(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(error);
                }
            }
        });
    }

    /** Runs on the calling thread's Looper when it has one, else at once. */
    static void deliver(Runnable runnable) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            runnable.run();
        } else {
            new Handler(looper).post(runnable);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
