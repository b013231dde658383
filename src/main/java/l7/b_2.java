/*
 * Parses the cookie header of a header map into name-to-value entries in a, and iterates over
 * those cookie names. Method a does nothing while list b is empty; otherwise it hands b's first
 * element to a helper and then throws.
 */
package l7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import n7.c_2;

public class b_2 implements Iterable {
    public final HashMap a = new HashMap();
    public final ArrayList b = new ArrayList();

    public b_2(Map<String, String> headers) {
        // Only the exact lowercase key "cookie" is read, because Map.get matches the key exactly.
        String cookie = headers.get("cookie");
        if (cookie != null) {
            // Pairs split on ';' and then on '='. With "a=1; b=x=y; c", only a maps to 1, because
            // b gives three parts and c gives one. A repeated name keeps its last value.
            for (String kvPairS : cookie.split(";")) {
                String[] kv = kvPairS.trim().split("=");
                if (kv.length == 2) {
                    this.a.put(kv[0], kv[1]);
                }
            }
        }
    }

    public void a(c_2 response) {
        Iterator it = this.b.iterator();
        if (it.hasNext()) {
            android.support.v4.media.session.b_2.a(it.next());
            throw null;
        }
    }

    public Iterator iterator() {
        return this.a.keySet().iterator();
    }
}
