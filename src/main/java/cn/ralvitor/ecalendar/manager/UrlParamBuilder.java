package cn.ralvitor.ecalendar.manager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlParamBuilder {
    int count = 0;
    private StringBuffer buffer = new StringBuffer();

    public void addParam(String name, String value) {
        // The '&' goes only between pairs, so the first pair has no leading separator.
        if (count != 0) {
            buffer.append("&");
        }
        try {
            // Only the value is URL-encoded; the name is appended as given.
            buffer.append(name + "=" + URLEncoder.encode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        count++;
    }

    public String build() {
        return buffer.toString();
    }
}
