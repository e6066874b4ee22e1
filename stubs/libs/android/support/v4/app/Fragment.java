package android.support.v4.app;

/**
 * Compile-time stand-in: ARouter's annotation processor (arouter-compiler 1.5.2) looks this type up and fails
 * without it. The app routes no fragment; at run time ARouter's own references are rewritten to androidx.
 */
public class Fragment {
}
