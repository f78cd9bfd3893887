/*
 * Fixed-capacity array stack of tagged entries. top is the index of the last pushed slot and is -1
 * when empty. push and pop throw a RuntimeException when full or empty, and setTop can cut the
 * stack down to a lower level.
 */
package proguard.com.com.tanwan1.tanwan.eltator9;

import android.util.Log;

import com.eltator.gamesdk.utils.TwLogUtils;

public class ViewStack {
    public int top;
    public int capacity;
    public Object[] items;

    public ViewStack(int capacity) {
        this.capacity = capacity;
        this.items = new Object[capacity];
        this.top = -1;
    }

    public boolean isEmpty() {
        return top == -1;
    }

    public boolean isFull() {
        return top == capacity - 1;
    }

    /**
     * Accepts only values up to the current top. For top 4, setTop(1) leaves slots 0–1 live and
     * the next push overwrites slot 2; setTop(-1) empties it.
     */
    public boolean setTop(int newTop) {
        if (newTop <= getTop()) {
            this.top = newTop;
            return true;
        } else {
            Log.w("ViewStack", "索引越界，无法重置");
            return false;
        }
    }

    public int getTop() {
        return top;
    }

    public <T> TaggedValue<T> peek() {
        // No empty check: with top at -1 this indexes -1 and throws
        // ArrayIndexOutOfBoundsException.
        return (TaggedValue<T>) items[top];
    }

    public <T> TaggedValue<T> pop() {
        if (isEmpty()) {
            throw new RuntimeException("栈空！没有元素可取！");
        } else {

            TwLogUtils.i("ViewStack:"+top);
            // Returns the current top, then lowers it; the slot keeps its reference until a later
            // push overwrites it.
            return (TaggedValue<T>) items[top--];
        }
    }

    public <T> TaggedValue<T> getAt(int index) {
        // Not checked against top, so it can return a slot above top that still holds an old
        // entry.
        return (TaggedValue<T>) items[index];
    }

    public <T> void push(TaggedValue<T> item) {
        if (isFull()) {
            throw new RuntimeException("栈满！不能插入！");
        } else {
            // Pre-increment means the first push fills slot 0.
            items[++top] = item;
        }
    }

    /**
     * Pairs a value with a string tag that StackUtils uses to find it.
     */
    public static class TaggedValue<T> {
        public String tag;
        public T value;

        public TaggedValue(String tag, T value) {
            this.tag = tag;
            this.value = value;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public T getValue() {
            return value;
        }
    }
}
