/*
 * Declares fifteen memberless marker annotations nested in Markers, referenced as Markers.Stamped
 * and so on; none sets @Retention, so each keeps the default CLASS retention and is invisible to
 * runtime reflection.
 */
package app.annotations;

/**
 * Marker annotation declarations.
 */
public class Markers {

    public @interface Stamped {}

    public @interface Labeled {}

    public @interface Noted {}

    public @interface Boxed {}

    public @interface Tagged {}

    public @interface Keyed {}

    public @interface Bound {}

    public @interface Ranked {}

    public @interface Scoped {}

    public @interface Listed {}

    public @interface Sized {}

    public @interface Sorted {}

    public @interface Marked {}

    public @interface Grouped {}

    public @interface Annotated {}

}
