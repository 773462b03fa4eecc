// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/**
 * A query on the documents of one collection. Each call gives a new query. Numbers compare as
 * numbers whatever their Java type, strings as strings; a filter matches no value of another type.
 */
public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private String orderField;
    private boolean descending;
    private Object startAt;
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(db, path);
        query.filters.addAll(filters);
        query.orderField = orderField;
        query.descending = descending;
        query.startAt = startAt;
        query.limit = limit;
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /**
     * Documents without the field are left out.
     */
    public Query orderBy(String field, Direction direction) {
        // This stub replaces any earlier order, whereas Firestore adds the field as a further
        // ordering.
        Query query = copy();
        query.orderField = field;
        query.descending = direction == Direction.DESCENDING;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, c -> c == 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, value, c -> c <= 0);
    }

    /**
     * Starts at the first document whose ordered field is at or after the value, in the order's
     * direction.
     */
    public Query startAt(Object value) {
        Query query = copy();
        // This stub ignores the bound when there is no orderBy, whereas Firestore throws.
        query.startAt = value;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // A limit of zero or less gives no documents in this stub, whereas Firestore throws
        // IllegalArgumentException.
        query.limit = limit;
        return query;
    }

    private Query where(String field, Object value, IntPredicate test) {
        Query query = copy();
        query.filters.add(fields -> {
            Integer c = compare(fields.get(field), value);
            return c != null && test.test(c);
        });
        return query;
    }

    public Task<QuerySnapshot> get() {
        int direction = descending ? -1 : 1;
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            String key = document.getKey();
            Map<String, Object> fields = document.getValue();
            if (!key.startsWith(path + "/") || key.indexOf('/', path.length() + 1) >= 0) continue;
            if (!filters.stream().allMatch(filter -> filter.test(fields))) continue;
            if (orderField != null) {
                Object value = fields.get(orderField);
                if (value == null) continue;
                if (startAt != null) {
                    Integer c = compare(value, startAt);
                    if (c == null || c * direction < 0) continue;
                }
            }
            found.add(document);
        }
        Comparator<Map.Entry<String, Map<String, Object>>> order = Map.Entry.comparingByKey();
        if (orderField != null) {
            Comparator<Map.Entry<String, Map<String, Object>>> byField = (a, b) -> {
                Integer c = compare(a.getValue().get(orderField), b.getValue().get(orderField));
                return c == null ? 0 : c * direction;
            };
            // This stub breaks ties by ascending path even when the order is descending, whereas
            // Firestore breaks them by document ID in the direction of the last orderBy.
            order = byField.thenComparing(order);
        }
        found.sort(order);
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : found) {
            if (documents.size() >= limit) break;
            documents.add(new QueryDocumentSnapshot(document.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    /**
     * Negative, zero or positive as a is less than, equal to or greater than b; null when they
     * are not two numbers or two strings.
     */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        // Booleans and null never compare here, so whereEqualTo with true, false or null matches
        // nothing, unlike Firestore.
        return null;
    }
}
