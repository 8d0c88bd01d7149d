// Stand-in for the maker's common library (qunar.util), which can't be had: request helpers and a
// shared Jackson mapper whose reads throw no checked exception.
package qunar.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class RequestUtil {
    public static final UncheckedMapper mapper = new UncheckedMapper();

    /**
     * The first X-Forwarded-For entry, else the remote address.
     */
    public static String getRealIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    public static Cookie cookieOf(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
            }
        }
        return null;
    }

    public static class UncheckedMapper extends ObjectMapper {
        /**
         * Unreadable content throws IllegalArgumentException.
         */
        @Override
        public <T> T readValue(String content, TypeReference<T> valueTypeRef) {
            try {
                return super.readValue(content, valueTypeRef);
            } catch (IOException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }
}
