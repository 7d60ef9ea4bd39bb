/*
 * Contract supplying two String-keyed maps, one of adapter class lists and one of AdManager
 * instances.
 */
package com.valdarix.ad.manager;

import com.jh.e.AdManager;

import java.util.HashMap;
import java.util.List;

public interface AdsClassLoaderManager {
    
	public HashMap<String, List<Class<?>>> getAdapterClass();

    public HashMap<String, AdManager> getManagerClass();
    
}
