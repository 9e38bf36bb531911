package com.peldenix.lib.model;

/**
 * 修改姓名
 */
public class NameInfo {
    public String name;
}
