/*
 * Three callbacks the category chooser invokes; onToggle reports only the outcome of loading the
 * list, not a selection.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Listens to the category choice of the main screen: onSuccess with the picked category, onToggle
 * after the category list was loaded (true when it is empty, false when loading failed).
 */
public interface ToggleCallback {
    void onSuccess(int categoryId, String categoryName);

    void onFailure(int categoryId, String message);

    void onToggle(boolean check);
}
