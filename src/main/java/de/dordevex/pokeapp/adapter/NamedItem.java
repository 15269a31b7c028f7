package de.dordevex.pokeapp.adapter;

import de.dordevex.pokeapp.data.util.Named;

/**
 * Spinner entry holding a label and an object; an entry without an object is the "any" entry.
 */
public class NamedItem<T> implements Named {

    private final String name;
    private final T object;

    /**
     * A label-only entry, with a null object, is the "any" entry.
     */
    public NamedItem(String name) {
        this(name, null);
    }

    public NamedItem(String name, T object) {
        this.name = name;
        this.object = object;
    }

    public NamedItem(T object) {
        // Object-only entry; the label comes from the object on each getName call.
        this(null, object);
    }

    /**
     * Without a label the object's display name is returned, read on each call so it follows the
     * current language.
     */
    @Override
    public String getName() {
        // A label always wins. With neither a label nor a Named object, the name is null.
        if (name == null && object instanceof Named) {
            return ((Named) object).getName();
        }
        return name;
    }

    public T getObject() {
        return object;
    }
}
