package com.norvador.kkstudent.model;

public class MaterialOrder {
    private String teacherHeadPic;
    private String typeName;
    private String productName;
    private String sellerName;
    private String schoolName;
    private String majorName;
    private String authStatus;
    private int graduateFirstScore;
    private long productId;
    private long teacherId;

    public String getTeacherHeadPic() { return teacherHeadPic; }
    public void setTeacherHeadPic(String teacherHeadPic) { this.teacherHeadPic = teacherHeadPic; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getSellerName() { return sellerName; }
    public void setSellerName(String sellerName) { this.sellerName = sellerName; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getMajorName() { return majorName; }
    public void setMajorName(String majorName) { this.majorName = majorName; }
    public String getAuthStatus() { return authStatus; }
    public void setAuthStatus(String authStatus) { this.authStatus = authStatus; }
    public int getGraduateFirstScore() { return graduateFirstScore; }
    public void setGraduateFirstScore(int graduateFirstScore) { this.graduateFirstScore = graduateFirstScore; }
    public long getProductId() { return productId; }
    public void setProductId(long productId) { this.productId = productId; }
    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
}
