package com.peldenix.lib.net.request;

/**
 * 同 {@link PreviewPdfRequest}
 */
public class PreviewRequest extends PreviewPdfRequest {
}
