/*
 * Insertion-ordered map of header names to values that adds no behavior of its own.
 */
package ZalraTro;

import java.util.LinkedHashMap;

class Headers extends LinkedHashMap<String, String> {
}
