package com.evrelia.camera;

/**
 * Provides the thumbs and the names of {@code T}.
 */
public interface ThumbProvider<T> {
    /**
     * Returns an int thumb for item; this interface does not define its kind.
     */
    public int getThumb(T item);

    public String getNameString(T item);

    /**
     * Returns a colour resource for item; 0 when the provider has none.
     */
    default int getColor(T item) {
        return 0;
    }

    /**
     * Returns a string resource for item; 0 when the provider has none.
     */
    default int getName(T item) {
        return 0;
    }
}
