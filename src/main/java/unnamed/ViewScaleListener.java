/*
 * A listener that receives a scale type, touch events and scale changes.
 */
package unnamed;

public interface ViewScaleListener {

    void setScaleType(ScaleType scaleType);

    boolean onTouchEvent(TouchEvent event);

    void onScaleChanged(ScaleInfo info);
}
