package android.support.annotation;

/**
 * Stand-in for the support library's annotation (not served): marks a value that may be null.
 */
public @interface Nullable {
}
