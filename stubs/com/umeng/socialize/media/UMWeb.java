// Stand-in for the umeng share SDK (com.umeng.socialize.media.UMWeb): a web link to share, with title, description
// and thumbnail (real and obfuscated setter names).
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** setTitle */
    public void b(String title) {
        setTitle(title);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** setDescription */
    public void a(String description) {
        setDescription(description);
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** setThumb */
    public void a(UMImage thumb) {
        setThumb(thumb);
    }
}
