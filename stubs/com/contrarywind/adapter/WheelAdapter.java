// Stands for com.contrarywind.adapter.WheelAdapter (Android-PickerView's "wheelview" library, not served on Maven
// Central): the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
