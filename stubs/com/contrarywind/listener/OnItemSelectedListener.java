// Stands for com.contrarywind.listener.OnItemSelectedListener (Android-PickerView's "wheelview" library, not served
// on Maven Central): told the index a WheelView settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
