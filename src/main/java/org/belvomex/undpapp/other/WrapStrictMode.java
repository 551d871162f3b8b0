/*
 * Keeps StrictMode calls in their own class. Its static block makes class initialization fail when
 * android.os.StrictMode cannot be loaded, so calling checkAvailable probes for it.
 */
package org.belvomex.undpapp.other;

import android.os.StrictMode;

public class WrapStrictMode {
    
    static {
        try {
            Class.forName("android.os.StrictMode");
        }catch (Exception e) {
            throw new RuntimeException(e);
        }        
    }
    
    public static void checkAvailable() {
    }
    
    public static void setThreadPolicyPermitAll() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
