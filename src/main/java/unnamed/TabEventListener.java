package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets the owner of a tab tree supply or decorate the view of each tab layer and follow the
 * layer's lifecycle. Every method has an empty default, so an owner overrides only what it needs.
 */
public interface TabEventListener {

    /**
     * Each callback carries the layer index, so one listener can serve every layer of the tree and
     * tell the layers apart.
     */
    default void onLayerCreate(int layer, Bundle savedInstanceState) {
    }

    /** Returns the layer's view (holding the tab strip and the content container), or null for the default layout. */
    default View onLayerCreateView(int layer, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    default void onLayerViewCreated(int layer, View view, Bundle savedInstanceState) {
    }

    default void onLayerStart(int layer) {
    }

    default void onLayerResume(int layer) {
    }

    default void onLayerPause(int layer) {
    }

    default void onLayerStop(int layer) {
    }

    default void onLayerDestroyView(int layer) {
    }

    default void onLayerDestroy(int layer) {
    }
}
