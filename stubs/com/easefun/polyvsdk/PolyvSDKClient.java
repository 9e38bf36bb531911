// Stand-in for the Polyv video SDK: the client settings (account, download dir) and its question stores; the question-answer store is the app's QuestionAnswerStore
package com.easefun.polyvsdk;

import android.content.Context;

import com.easefun.polyvsdk.database.question.QuestionDatabaseService;
import com.easefun.polyvsdk.database.questionanswer.QuestionAnswerStore;

import java.io.File;

public class PolyvSDKClient {
    private static PolyvSDKClient instance;
    private String userId, readToken, secretKey;
    private File downloadDir;
    private QuestionDatabaseService questionDBService;
    private QuestionAnswerStore questionAnswerStore;
    private Context context;

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public void setConfig(String userId, String readToken, String secretKey, Context context) {
        this.userId = userId;
        this.readToken = readToken;
        this.secretKey = secretKey;
        this.context = context.getApplicationContext();
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUserId() {
        return userId;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public synchronized QuestionDatabaseService getQuestionDBService() {
        if (questionDBService == null) {
            questionDBService = new QuestionDatabaseService();
        }
        return questionDBService;
    }

    /** The app's own question-answer store. */
    public synchronized QuestionAnswerStore getQuestionAnswerDBService() {
        if (questionAnswerStore == null) {
            questionAnswerStore = new QuestionAnswerStore(context);
        }
        return questionAnswerStore;
    }
}
