/*
 * Callback that receives the item a user picked from a list.
 */
package com.ralsatix.cleaner.view.shortcut;

public interface ItemSelectListener<T> {
    void onItemSelected(T t);
}
