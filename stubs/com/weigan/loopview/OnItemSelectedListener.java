// Stands for com.weigan.loopview.OnItemSelectedListener (the "loopview" wheel library, not served on Maven Central):
// told the index a LoopView settled on.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
