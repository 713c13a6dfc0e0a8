package util;

import com.renbetor.videoincommingcall.AppApplication;

/**
 * Joins a domain setting and an API path setting into one request URL.
 */
public class UrlBuilder {

    public static String build(int domain, StringBuilder sb, int path) {
        return sb.append(AppApplication.getContextAppApplication().getString(domain))
                .append(AppApplication.getContextAppApplication().getString(path)).toString();
    }
}
