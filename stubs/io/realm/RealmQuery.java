// Stand-in for Realm's RealmQuery over the in-memory store: conditions on public fields by name,
// groups joined with or(), sorting, findFirst and findAllAsync.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object object);
    }

    /** A group: any of its terms, each term all of its conditions. */
    private static class Group implements Condition {
        final List<List<Condition>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<Condition>());
        }

        void add(Condition c) {
            terms.get(terms.size() - 1).add(c);
        }

        @Override
        public boolean test(Object object) {
            for (List<Condition> term : terms) {
                boolean all = true;
                for (Condition c : term) {
                    if (!c.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Class<E> clazz;
    private final List<Group> groups = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.add(new Group());
    }

    private RealmQuery<E> add(Condition c) {
        groups.get(groups.size() - 1).add(c);
        return this;
    }

    private Object value(Object object, String fieldName) {
        try {
            // Fields are read by reflection, as public fields, only when an object is tested, so a
            // bad field name throws only if the store holds an object of this class; Realm checks
            // the name as soon as the condition is added.
            Field field = object.getClass().getField(fieldName);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in "
                    + clazz.getSimpleName(), e);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static String text(Object v, Case casing) {
        if (v == null) {
            return null;
        }
        return casing == Case.INSENSITIVE ? v.toString().toLowerCase(Locale.ROOT) : v.toString();
    }

    public RealmQuery<E> equalTo(final String field, final Integer value) {
        return add(new Condition() {
            public boolean test(Object o) {
                return same(value(o, field), value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(final String field, final String value, final Case casing) {
        return add(new Condition() {
            public boolean test(Object o) {
                String v = text(value(o, field), casing);
                // A null value never matches here, not even a field that is null; Realm treats
                // equalTo with null as a check for null.
                return v != null && v.equals(text(value, casing));
            }
        });
    }

    public RealmQuery<E> notEqualTo(final String field, final Integer value) {
        return add(new Condition() {
            public boolean test(Object o) {
                return !same(value(o, field), value);
            }
        });
    }

    public RealmQuery<E> in(final String field, final Integer[] values) {
        return add(new Condition() {
            public boolean test(Object o) {
                Object v = value(o, field);
                for (Integer value : values) {
                    if (same(v, value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(final String field, final String value, final Case casing) {
        return add(new Condition() {
            public boolean test(Object o) {
                String v = text(value(o, field), casing);
                return v != null && v.contains(text(value, casing));
            }
        });
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return beginsWith(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(final String field, final String value, final Case casing) {
        return add(new Condition() {
            public boolean test(Object o) {
                String v = text(value(o, field), casing);
                return v != null && v.startsWith(text(value, casing));
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> or() {
        groups.get(groups.size() - 1).terms.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = groups.remove(groups.size() - 1);
        return add(group);
    }

    public RealmQuery<E> sort(final String field1, final Sort sort1, final String field2, final Sort sort2) {
        order = new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                int c = compareField(a, b, field1, sort1);
                return c != 0 ? c : compareField(a, b, field2, sort2);
            }
        };
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareField(Object a, Object b, String field, Sort sort) {
        Comparable va = (Comparable) value(a, field);
        Comparable vb = (Comparable) value(b, field);
        int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
        return sort == Sort.DESCENDING ? -c : c;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> found = new ArrayList<>();
        Group root = groups.get(0);
        for (Object o : Realm.all(clazz)) {
            if (root.test(o)) {
                found.add((E) o);
            }
        }
        if (order != null) {
            Collections.sort(found, (Comparator<? super E>) order);
        }
        return found;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        results.load();
        return results;
    }

    /** The results load later on this thread's Looper; their change listeners hear when. */
    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(this);
        // On a thread with no Looper the results load at once here, while Realm throws, as its
        // async queries need a Looper thread.
        Realm.deliver(new Runnable() {
            @Override
            public void run() {
                results.load();
            }
        });
        return results;
    }

}
