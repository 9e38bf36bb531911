package com.peldenix.lib.net.request;

/**
 * 资料预览
 */
public class PreviewPdfRequest {
    public String fileName;
}
