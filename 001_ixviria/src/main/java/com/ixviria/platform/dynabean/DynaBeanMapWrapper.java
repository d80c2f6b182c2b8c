/*
 * Adapts a DynaBean to the Map interface so that expression-language lookups such as map.name read
 * bean properties through get. The key is forwarded to the bean as a property name. Every other
 * Map method changes nothing, at most writes a debug log, and returns a fixed default of false,
 * null or 0. The wrapper keeps a reference to the bean, not a copy, so later property changes show
 * through.
 */
package com.ixviria.platform.dynabean;

import com.ixviria.Log;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/**
 * Wraps a dynabean as a Map instance enabling Dynabeans to work with JSTL.
 */
@SuppressWarnings("unchecked")
public class DynaBeanMapWrapper implements Map {
    /**
     * Used only at debug level, to record calls to methods this map does not support.
     */
    private static final Logger log = Log.getLogger(DynaBeanMapWrapper.class);

    /**
     * Every get reads from this bean, so a null bean makes get throw NullPointerException.
     */
    private DynaBean dynaBean;

    /**
     * Creates an instance.
     * 
     * @param dynaBean the DynaBean to wrap
     */
    public DynaBeanMapWrapper(final DynaBean dynaBean) {
        this.dynaBean = dynaBean;
    }

    /*
     * @see java.util.Map#clear()
     */
    public void clear() {
        // The bean's properties are left untouched.
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
    }

    /*
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(final Object key) {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Gives false for every key, even keys that get can read, so a caller that checks
        // containsKey before get finds no properties.
        return false;
    }

    /*
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(final Object value) {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        return false;
    }

    /*
     * @see java.util.Map#entrySet()
     */
    public Set entrySet() {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Returns null, not an empty set, so iterating the result throws NullPointerException.
        return null;
    }

    /*
     * @see java.util.Map#get(java.lang.Object)
     */
    public Object get(final Object key) {
        // A key that isn't a String throws ClassCastException. What happens for an unknown
        // property depends on the DynaBean implementation.
        return dynaBean.get((String) key);
    }

    /*
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Gives false whatever the bean holds, while size gives 0.
        return false;
    }

    /*
     * @see java.util.Map#keySet()
     */
    public Set keySet() {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Returns null instead of the bean's property names, so keys can't be listed through this
        // map.
        return null;
    }

    /*
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object put(final Object key, final Object value) {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // The write is dropped: the bean is not changed, and null is returned in place of a
        // previous value.
        return null;
    }

    /*
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAll(final Map t) {
        // Every entry of the given map is ignored.
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
    }

    /*
     * @see java.util.Map#remove(java.lang.Object)
     */
    public Object remove(final Object key) {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Nothing is removed, and null is returned whether or not the property exists.
        return null;
    }

    /*
     * @see java.util.Map#size()
     */
    public int size() {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Gives 0 however many properties the bean has.
        return 0;
    }

    /*
     * @see java.util.Map#values()
     */
    public Collection values() {
        if (log.isDebugEnabled()) {
            log.debug("Not implemented, not believed necessary for making dynabeans to run with JSTL.");
        }
        // Returns null, so iterating the values throws NullPointerException.
        return null;
    }
}
