/*
 * Holds a page count and two URLs for a PDF preview, exposed both as public fields and through
 * matching getters and setters.
 */
package com.norvador.kkstudent.model;

public class PreviewPdf {

    /**
     * Public and with accessors, so a direct write and setPageCount have the same effect.
     */
    public int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getNewPdfUrl() {
        return newPdfUrl;
    }

    public void setNewPdfUrl(String newPdfUrl) {
        this.newPdfUrl = newPdfUrl;
    }

    public String newUrl;
    public String newPdfUrl;
}
