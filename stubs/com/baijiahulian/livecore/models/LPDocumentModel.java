// Stand-in for the live-room SDK (livecore) model: a document
package com.baijiahulian.livecore.models;

public class LPDocumentModel {
    public String id;
    public String name;
}
