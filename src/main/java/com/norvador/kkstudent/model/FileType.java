package com.norvador.kkstudent.model;

import java.io.Serializable;

public class FileType implements Serializable {
    private long typeId;
    private String typeName;

    public long getTypeId() { return typeId; }
    public void setTypeId(long typeId) { this.typeId = typeId; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
}
