package com.peldenix.lib.net.request;

/**
 * 同 {@link PayParams}
 */
public class PayRequest extends PayParams {
}
