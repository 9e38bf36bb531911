/*
 * Bundles a media URL, name and path; the constructor takes them in the order url, name, path.
 */
package com.zenvabex.rongyunui.model;

public class MediaRef {
    public String url;
    public String path;
    public String name;

    public MediaRef(String url, String name, String path) {
        this.url = url;
        this.name = name;
        this.path = path;
    }
}
