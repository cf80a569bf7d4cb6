/*
 * Holds a fixed default style built from three nulls and 11, plus a mutable currentStyle that
 * starts as null.
 */
package defaults;

public abstract class Defaults {
    public static final A.RequestBodyConverter defaultStyle = new A.RequestBodyConverter(null, null, null, 11);
    public static A.RequestBodyConverter currentStyle;
}
