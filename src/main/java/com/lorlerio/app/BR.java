package com.lorlerio.app;

/**
 * The ids of the bindable properties, as the data bindings pass them to onFieldChange.
 * _all (0) means every property of the observable changed.
 */
public class BR {
    public static final int _all = 0;
}
