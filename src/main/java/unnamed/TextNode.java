/*
 * Single shared expression node for text(); it hands itself to the visitor's visitText and reports
 * itself as text.
 */
package unnamed;

public class TextNode extends ExpressionNode {
    @Override
    public void accept(final ExpressionVisitor visitor) throws ExpressionException {
        visitor.visitText(this);
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public String toString() {
        return "text()";
    }

    public static final TextNode instance = new TextNode();
}
