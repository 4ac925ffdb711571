// Stand-in for Realm's RealmResults: a query's matches, loaded at once or later (findAllAsync),
// with change listeners and an RxJava 2 Flowable view.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> items = new ArrayList<>();
    private boolean loaded;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    /**
     * The items are a snapshot taken at load. Realm's results stay live and call their listeners
     * after each later commit, but this stub never reloads after a later insertOrUpdate.
     */
    void load() {
        items = query.run();
        loaded = true;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Emits these results now if loaded, and again each time they load. */
    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(new FlowableOnSubscribe<RealmResults<E>>() {
            @Override
            public void subscribe(final FlowableEmitter<RealmResults<E>> emitter) {
                final RealmChangeListener<RealmResults<E>> listener = new RealmChangeListener<RealmResults<E>>() {
                    @Override
                    public void onChange(RealmResults<E> element) {
                        emitter.onNext(element);
                    }
                };
                addChangeListener(listener);
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        removeChangeListener(listener);
                    }
                });
                if (loaded) {
                    emitter.onNext(RealmResults.this);
                }
            }
        }, BackpressureStrategy.LATEST);
    }
}
