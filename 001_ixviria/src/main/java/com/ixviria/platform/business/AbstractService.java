package com.ixviria.platform.business;

/**
 * A base service working with a bean of type T.
 */
public abstract class AbstractService<T>
{
    /**
     * Provides an internal implementation for our Service to work with.
     * @return an object of T (any object)
     */
    protected abstract T getBean();
}
