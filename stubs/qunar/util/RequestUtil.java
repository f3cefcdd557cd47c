// Stand-in for the maker's shared library, which is not to be had here.
package qunar.util;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {
    public static String getRealIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        return forwarded == null || forwarded.isEmpty() ? request.getRemoteAddr() : forwarded.split(",")[0].trim();
    }
}
