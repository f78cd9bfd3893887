/*
 * Looks up entries in a ViewStack by tag, scanning from the bottom slot to the top.
 */
package proguard.com.com.tanwan1.tanwan.eltator9;

public class StackUtils {
    public static  <T> int indexOf(ViewStack stack, String tag) {
        // Runs 0 to top inclusive, so the lowest matching entry wins; on an empty stack, where top
        // is -1, it returns -1 at once.
        for (int i = 0; i <= stack.getTop(); i++) {
            ViewStack.TaggedValue<T> item =stack.getAt(i);
            // Entries with a null tag never match, even when the tag sought is null.
            if (item.getTag() != null && item.getTag().equals(tag)) {
                return i;
            }
        }
        return -1;
    }
    public static  <T> ViewStack.TaggedValue<T> find(ViewStack stack, String tag) {
        int index = indexOf(stack,tag);
        if (index != -1) {
            // Reuses the index found above, so the entry returned is the lowest one with that tag.
            return (ViewStack.TaggedValue<T>) stack.getAt(index);
        } else {
            return null;
        }
    }
    public static <T> boolean hasIndex(ViewStack stack,int index) {
        return false;
    }
 }
