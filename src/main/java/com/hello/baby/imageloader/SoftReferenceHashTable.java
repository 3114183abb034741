/*
 * Map whose values are held only through soft references, so the garbage collector may clear them
 * under memory pressure; a cleared value reads as null.
 */
package com.hello.baby.imageloader;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();
    public V put(K k, V v) {
        SoftReference<V> ref = mTable.put(k, new SoftReference<V>(v));
        // Returns the previous value, or null if there was none or it had already been cleared.
        if (ref == null) return null;
        return ref.get();
    }
    public V get(K k) {
        SoftReference<V> val = mTable.get(k);
        if (val == null) return null;
        V ret = val.get();
        // Removes the entry once its referent is cleared, so dead keys do not stay in the table.
        if (ret == null) mTable.remove(k);
        return ret;
    }
    public V remove(K k) {
        SoftReference<V> v = mTable.remove(k);
        if (v == null) return null;
        return v.get();
    }

}
