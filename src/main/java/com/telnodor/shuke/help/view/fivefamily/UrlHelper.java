/*
 * Returns the given URL unchanged; ImageLoader routes its URLs through here.
 */
package com.telnodor.shuke.help.view.fivefamily;

/**
 * url处理帮助类
 *
 */
public class UrlHelper {

    /**
     * 返回原url
     */
    public static String normalizeUrl(String url) {
        return url;
    }

}
