/*
 * Declares one lookup that turns an ItemSource and an index into an int.
 */
package unnamed;

public interface IndexResolver {

    int resolve(ItemSource source, int sourceIndex);

}
