/*
 * Wraps one value; isEmptyItem is true only for the shared EMPTY_ITEM sentinel, not for other
 * items holding null.
 */
package de.dordevex.pokeapp.adapter;

public class ListItem<T> {
    public static final ListItem EMPTY_ITEM = new ListItem(null);

    private final T data;

    public ListItem(T data) {
        this.data = data;
    }

    public T getData() { return data; }

    public boolean isEmptyItem() {
        return EMPTY_ITEM == this;
    }
}
