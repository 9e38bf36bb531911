package com.norvador.kkstudent.modules.pdf;

import java.io.File;

public interface PdfFileCallback {

    /** 下载失败时 file 为 null */
    public void onFileReady(File file);
}
