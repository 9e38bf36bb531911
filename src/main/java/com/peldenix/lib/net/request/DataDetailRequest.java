package com.peldenix.lib.net.request;

/**
 * 资料详情
 */
public class DataDetailRequest {
    public long filebankId;
    public long teacherId;
}
