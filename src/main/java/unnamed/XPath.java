package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * A parsed XPath expression, held as an ordered list of steps.
 */

public class XPath {

    /**
     * Creates an XPath from the given XPath-expression, expressed as a String.
     *
     * @param xpath the String-form of the expression
     * @throws XPathException on a parsing error
     */
    public XPath(String xpath)
            throws XPathException {
        // getBytes and InputStreamReader both use the default charset, so the reader yields the
        // same characters as xpath.
        this(xpath, new InputStreamReader(new ByteArrayInputStream(xpath.getBytes())));
    }


    /**
     * Creates an XPath from the given text and Reader.  The text is kept as the
     * string form of the expression, so it must match the contents of the reader.
     *
     * @param text   the text from which the reader was constructed
     * @param reader the source of text
     */
    public XPath(String text, Reader reader)
            throws XPathException {

        try {
            this.text = text;
        /*
         * Create a scanner with '/' and '.' as operators.
         */
            XPathScanner xs = new XPathScanner(reader);
            xs.addOperator('/');
            xs.addOperator('.');
            xs.addDelimiter(':', ':');
            xs.addDelimiter('_', '_');

        /*
         * A leading slash makes the path absolute; a second slash marks
         * a descendant step.
         */
            boolean desc;
            if (xs.next() == '/') {
                absolute = true;
                if (xs.next() == '/') {
                    desc = true;
                    // The second slash is consumed so the step parser starts at the step itself.
                    xs.next();
                } else {
                    desc = false;
                }
            } else {
                absolute = false;
                desc = false;
            }
            // At least one step is always pushed, whatever the input.
            steps.push(new XPathStep(this, desc, xs));
            // Parsing continues while the previous step leaves the scanner on '/'. Anything other
            // than end of input (-1) afterwards throws.
            while (xs.current == '/') {
                if (xs.next() == '/') {
                    desc = true;
                    xs.next();
                } else {
                    desc = false;
                }
                steps.push(new XPathStep(this, desc, xs));
            }
            if (xs.current != -1) {
                throw new XPathException(this, "at end of XPATH expression", xs, "end of expression");
            }
        } catch (IOException e) {
            throw new XPathException(this, e);
        }
    }


    /**
     * Creates an XPath from the given components.
     */
    public XPath(boolean absolute, XPathStep[] step) {
        // The given step objects are added as-is. text is null, so toString rebuilds it from the
        // steps.
        for (int i = 0; i < step.length; i++) {
            steps.addElement(step[i]);
        }
        this.absolute = absolute;
        text = null;
    }


    /**
     * Cache of compiled expressions.
     */
    public static Hashtable cache = new Hashtable();


    /**
     * Compiles and returns the given XPath, caching the result.
     */
    public static XPath compile(String expr) throws XPathException {
        // Holding the lock makes each distinct string parse once. Every caller of compile with
        // that string gets the same instance.
        synchronized (cache) {
            XPath xpath = (XPath) cache.get(expr);
            if (xpath == null) {
                xpath = new XPath(expr);
                cache.put(expr, xpath);
            }
            return xpath;
        }
    }


    /**
     * The string form of the expression.
     */
    public String text;


    /**
     * True if this is an absolute path.
     */
    public boolean absolute;


    /**
     * The ordered collection of steps along the path.
     */
    public Stack steps = new Stack();


    /**
     * Constructs the original XPath from the steps of the path.
     */
    public final String buildPath() {
        StringBuffer buf = new StringBuffer();
        Enumeration e = steps.elements();
        boolean first = true;
        while (e.hasMoreElements()) {
            XPathStep step = (XPathStep) e.nextElement();
            // A relative path has no slash before its first step. An absolute path with steps a
            // and descendant b gives "/a//b".
            if (!first || absolute) {
                buf.append('/');
                if (step.isDescendant()) {
                    buf.append('/');
                }
            }
            buf.append(step.toString());
            first = false;
        }
        return buf.toString();
    }


    /**
     * The steps of the XPath.
     */
    public Enumeration getSteps() {
        return steps.elements();
    }


    /**
     * Duplicates this object.
     */
    @Override
    public Object clone() {
        // The steps go into a new Stack, but the XPathStep objects themselves are shared with this
        // instance.
        int len = steps.size();
        XPathStep[] stp = new XPathStep[len];
        Enumeration e = steps.elements();
        for (int i = 0; i < len; ++i) {
            stp[i] = (XPathStep) e.nextElement();
        }
        return new XPath(absolute, stp);
    }


    /**
     * True if this is an absolute path.
     */
    public boolean isAbsolute() {
        return absolute;
    }


    /**
     * True if the last step in the XPath is an attribute.
     */
    public boolean isLastStepAttribute() {
        // peek throws EmptyStackException when there are no steps.
        XPathStep step = (XPathStep) steps.peek();
        return step.isAttribute();
    }


    /**
     * Returns the string form of the expression, building it from the steps if needed.
     */
    @Override
    public String toString() {
        // The built text is stored, so later calls return it without rebuilding.
        if (text == null) {
            text = buildPath();
        }
        return text;
    }

}
