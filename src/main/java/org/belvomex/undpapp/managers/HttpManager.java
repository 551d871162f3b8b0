package org.belvomex.undpapp.managers;

import java.io.IOException;
import org.apache.http.HttpResponse;

public class HttpManager {
    public static HttpResponse executeGet(String arg0, int arg1) throws IOException { return null; }
}
