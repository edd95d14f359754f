/*
 * Returns a list's last element; an empty list throws IndexOutOfBoundsException.
 */
package unnamed;

import java.util.List;

public final class ListUtils {
    public static Object last(List list) {
        return list.get(list.size() - 1);
    }
}
