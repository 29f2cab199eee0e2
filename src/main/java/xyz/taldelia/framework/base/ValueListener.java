package xyz.taldelia.framework.base;

/**
 * Reports a selection either as the value itself or as its index.
 */
public interface ValueListener<T> {

    void onValueSelected(T value);

    void onIndexSelected(int index);
}
