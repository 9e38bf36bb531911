/*
 * Holds the details of an app version update: whether it is forced, the newest version, its title
 * and notes, and the download link. Every value is a String set and read through plain accessors
 * with no checks. The fields a, abc and c are kept alongside the others.
 */
package com.norvador.kkstudent.model;

/**更新数据实体类
 * */
public class UpdateInfo {
    /**
     * The flag is a String rather than a number, so callers must compare it as text, for example
     * against "1" for a forced update.
     */
    private String forceFlag;       //版本更新区分，1：强制更新  0：选择更新
    /**
     * Stored as text, so no numeric ordering is applied here.
     */
    private String lastVersion;         //最新版本号
    private String lastVersionTitle;    //最新版本标题
    private String lastVersionContent;  //最新版本更新内容
    private String downLoadUrl;         //下载的链接地址
    private String a;
    private String abc;
    private String c;

    public String getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getLastVersionTitle() {
        return lastVersionTitle;
    }

    public void setLastVersionTitle(String lastVersionTitle) {
        this.lastVersionTitle = lastVersionTitle;
    }

    public String getLastVersionContent() {
        return lastVersionContent;
    }

    public void setLastVersionContent(String lastVersionContent) {
        this.lastVersionContent = lastVersionContent;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getA() {
        return a;
    }

    public String getAbc() {
        return abc;
    }

    public String getC() {
        return c;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setAbc(String abc) {
        this.abc = abc;
    }

    public void setC(String c) {
        this.c = c;
    }

    /**
     * The text includes only the five named update fields and leaves out a, abc and c.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "forceFlag='" + forceFlag + '\'' +
                ", lastVersion='" + lastVersion + '\'' +
                ", lastVersionTitle='" + lastVersionTitle + '\'' +
                ", lastVersionContent='" + lastVersionContent + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                '}';
    }
}
