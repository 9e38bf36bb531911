package com.norvador.kkstudent.model;

import java.io.Serializable;

public class FileBean implements Serializable {
    public String fileName;
    public String thisName;
    public String fileType;
    private String picType;
    private String coverUrl;
    public int pageCount;
    public String pdfUrl;
    public String printUrl;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getThisName() { return thisName; }
    public void setThisName(String thisName) { this.thisName = thisName; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getPicType() { return picType; }
    public void setPicType(String picType) { this.picType = picType; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public String getPdfUrl() { return pdfUrl; }
    public void setPdfUrl(String pdfUrl) { this.pdfUrl = pdfUrl; }
    public String getPrintUrl() { return printUrl; }
    public void setPrintUrl(String printUrl) { this.printUrl = printUrl; }

    public FileBean() {
    }

    /** 试看文件：沿用原文件名称，地址与页数换成预览pdf的 */
    public FileBean(FileBean file, PreviewPdf pdf) {
        fileName = file.fileName;
        thisName = file.thisName;
        picType = file.picType;
        fileType = "pdf";
        coverUrl = pdf.getNewUrl();
        pdfUrl = pdf.getNewPdfUrl();
        pageCount = pdf.getPageCount();
    }
}
