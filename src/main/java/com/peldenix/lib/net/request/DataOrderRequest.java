package com.peldenix.lib.net.request;

/**
 * 同 {@link CreateDataOrderRequest}
 */
public class DataOrderRequest extends CreateDataOrderRequest {
}
