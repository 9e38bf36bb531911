// Stand-in for the video player SDK download constants: definitions in the order low, high, super HD, 720p, 1080p
package com.baijiayun.download.constant;

public enum VideoDefinition {
    SD, HD, SHD, _720P, _1080P
}
