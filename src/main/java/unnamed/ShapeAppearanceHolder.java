/*
 * Contract for objects that accept a new ShapeAppearanceModel through one setter.
 */
package unnamed;

public interface ShapeAppearanceHolder {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
