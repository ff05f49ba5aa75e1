/*
 * Supplies text as a CharSequence whenever it is asked for.
 */
package unnamed;

public interface TextProvider {

    CharSequence getText();
}
