// Host platform stand-in: a filter on one property, by "=" or "in".
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final Predicate<DynamicObject> test;

    public QFilter(String property, String cp, Object value) {
        // Every operator but "in" acts as equality here, unlike the platform QFilter.
        test = o -> "in".equals(cp) ? ((Collection<?>) value).contains(o.get(property)) : Objects.equals(o.get(property), value);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject object) {
        return test.test(object);
    }
}
