package com.jh.e;

/**
 * An ad manager that an {@code AdsClassLoaderManager} hands out by name.
 */
public interface AdManager {
}
