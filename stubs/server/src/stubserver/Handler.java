// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import java.util.Map;

/**
 * One SOAP operation. {@code p} maps each child element of the request's operation element (by
 * local name) to its text; nil elements map to {@code null}. The returned text becomes the
 * {@code <OpResult>} content; {@code ""} gives an empty element (the app then reads
 * {@code anyType{}}). Handlers run while holding the Db lock, so a handler is atomic.
 */
@FunctionalInterface
public interface Handler {
    String handle(Map<String, String> p) throws Exception;

    /** The trimmed text of a parameter; {@code ""} when absent or nil. */
    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** True when the parameter is absent or nil (not the same as an empty string). */
    static boolean isNull(Map<String, String> p, String key) {
        return p.get(key) == null;
    }

    /** The parameter as canonical integer text ("007" and "7.0" give "7"); {@code ""} if not an integer. */
    static String id(Map<String, String> p, String key) {
        return Db.id(p.get(key));
    }
}
