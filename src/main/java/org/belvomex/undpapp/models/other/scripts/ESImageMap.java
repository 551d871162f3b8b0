/*
 * Maps image names to file names; the static initializer registers one pair when the class loads.
 */
package org.belvomex.undpapp.models.other.scripts;

import java.util.HashMap;

public final class ESImageMap {

    public final static HashMap<String, String> ImageNameToFileNameMap = new HashMap<>();

    static {
        ImageNameToFileNameMap.put("undp1_ss.jpeg", "mf_29713_1135157.jpg");
    }

}
