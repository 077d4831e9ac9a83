/*
 * Keeps one shared list of class names. add appends a name, and remove drops the first equal
 * entry, so a screen added twice needs two removes.
 */
package lib.app.base.stack;

import java.util.ArrayList;
import java.util.List;

/** Class names of the open screens, oldest first. */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<String> names = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(String className) {
        names.add(className);
    }

    public void remove(String className) {
        names.remove(className);
    }
}
