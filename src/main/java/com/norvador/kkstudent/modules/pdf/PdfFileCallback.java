package com.norvador.kkstudent.modules.pdf;

import java.io.File;

public interface PdfFileCallback {

    public void onFileReady(File file);
}
