package com.peldenix.lib.net.request;

import com.peldenix.lib.model.NameInfo;

/**
 * 同 {@link NameInfo}
 */
public class UpdateNameRequest extends NameInfo {
}
