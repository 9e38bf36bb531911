/*
 * Holds one RongCloud token string read from a reply.
 */
package com.norvador.kkstudent.model;

public class RongYunTokenInfo {

    public String rongCloudToken;
}
