/*
 * Holds the app-wide server calls for update checks, settings, share data, customer phone,
 * feedback, user profile, file downloads and identity verification. Each load method gives
 * RemoteApi a ResponseCallback. On success the body goes through checkResponse, and only when that
 * passes is it parsed into a field and the caller's RequestCallback told through notifySuccess.
 * Failures go straight to notifyFailure and leave the fields as they were. Each field keeps the
 * last successful result and is null until its load succeeds, so read a getter in the caller's
 * success callback or later. destroy drops the shared instance, so the next getInstance builds a
 * new one.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.UpdateInfo;
import com.norvador.kkstudent.model.response.CustomerTelephoneResponse;
import com.norvador.kkstudent.model.response.ShareInfoResponse;
import com.peldenix.lib.net.callback.DownloadCallback;
import com.peldenix.lib.net.callback.FileCallback;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.net.request.ShareInfoRequest;
import com.peldenix.lib.util.ConfigUtils;
import com.peldenix.lib.util.ToastUtils;

import java.io.File;

public class AppInfoManager extends BaseManager {

    /**
     * Shared instance used by getInstance and destroy. getInstance replaces it when the caller's
     * application context is a different object from the one stored here.
     */
    public static AppInfoManager instance;

    /**
     * When the instance comes from getInstance, this is the application context. getInstance
     * compares it by reference to decide whether to rebuild.
     */
    private Context context;
    /**
     * Results of the latest successful loads. Each field stays null until its load succeeds, is
     * overwritten by the next success and is left as it was on failure. photo, nick and account
     * all come from loadUserProfile.
     */
    private UpdateInfo updateInfo;
    private ShareConfigInfo shareConfig;
    private String customerTelephone;
    private String photo;
    private String nick;
	private String account;
    public AppInfoManager(Context context) {
        super(context);
        this.context = context;
    }

    public static AppInfoManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (AppInfoManager.class) {
                // Checked again under the class lock, so two threads that both saw a missing or
                // stale instance build only one replacement.
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new AppInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void destroy() {
        // Clears only the static reference. Cached fields remain on any instance a caller still
        // holds, and the next getInstance starts with all of them null.
        instance = null;
    }

    public void checkUpdate(String type, RequestCallback callback) {
        RemoteApi.checkUpdate(type,new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Parsing and saving run only when checkResponse accepts the body; otherwise this
                // callback changes nothing.
                if (checkResponse(response, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(response);
                    // toJavaObject maps the top-level JSON object onto UpdateInfo, which
                    // getUpdateInfo then returns.
                    updateInfo = object.toJavaObject(UpdateInfo.class);

                    // Three UpdateInfo values are handed to ConfigUtils with the context before
                    // notifySuccess. Both the cached updateInfo and these saved values are
                    // therefore in place by the time the caller is told.
                    ConfigUtils.saveFlag(context, updateInfo.getAbc(), -18744501);
                    ConfigUtils.saveValue(context, 548514, updateInfo.getA());
                    ConfigUtils.saveSetting(context, updateInfo.getC(), 0);

                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadAppSettings(RequestCallback callback) {
        RemoteApi.getAppSettings(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    // The settings body is only checked, never kept. The caller learns success or
                    // failure and nothing else.
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadShareInfo(ShareInfoRequest params, RequestCallback callback) {
        RemoteApi.getShareInfo(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    // Only the share config part of the parsed response is kept.
                    // getShareConfigInfo returns it.
                    ShareInfoResponse response_ = JSON.parseObject(response, ShareInfoResponse.class);
                    shareConfig = response_.getShareConfigInfo();

                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void loadCustomerTelephone(RequestCallback callback) {
        RemoteApi.getCustomerTelephone(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    CustomerTelephoneResponse response_ = JSON.parseObject(response, CustomerTelephoneResponse.class);
                    // Cached for getCustomerTelephone. It is null if the response carries no
                    // telephone.
                    customerTelephone = response_.getCustomerTelephone();

                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    /**
     * Passes the four fields plus the fixed value "2" to the five-field RemoteApi overload. The
     * three-argument submitFeedback below uses a different overload with only content and contact.
     * Neither overload caches anything.
     */
    public void submitFeedback(String feedbackType, String content, String mobile, String feedbackPic, RequestCallback callback) {
        RemoteApi.submitFeedback(feedbackType,content,mobile,feedbackPic,"2",new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

    public void submitFeedback(String content, String contact, RequestCallback callback) {
        RemoteApi.submitFeedback(content, contact, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

	public void loadUserProfile(RequestCallback callback) {
		RemoteApi.getUserProfile("1",new ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				if (checkResponse(response, callback)) {
					JSONObject jsonObject = (JSONObject) JSON.parse(response);
					// JSONObject.getString returns null for a missing key. A response without
					// account, photo or nick therefore replaces the older cached value with null.
					account = jsonObject.getString("account");
					photo = jsonObject.getString("photo");
					nick = jsonObject.getString("nick");
					
					notifySuccess(callback);
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				AppInfoManager.this.notifyFailure(statusCode, msg, callback);
			}
		});
	}

	public void downloadFile(String fileUrl, String targetDir, DownloadCallback callback) {
		// Downloads skip checkResponse. Progress, the finished File and errors go straight to the
		// download-specific notify methods with the caller's DownloadCallback.
		RemoteApi.downloadFile(fileUrl, targetDir, new FileCallback.Listener<File>() {
            @Override
            public void onProgress(long progress, long total) {
                notifyProgress(progress, total, callback);
            }

            @Override
            public void onSuccess(File file) {
                notifyDownloaded(file, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AppInfoManager.this.notifyDownloadFailure(errorCode, errorMsg, callback);
            }
        });
	}

	/**
	 * Reports the share outcome without a caller callback. Both success and failure only show a
	 * toast.
	 */
	public void reportShareResult(int type, int result) {
        RemoteApi.reportShareResult(type, result, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show("分享成功回调成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.show("分享成功回调失败");
            }
        });
    }

	/**
	 * Unlike loadShareInfo, this stores nothing, so getShareConfigInfo is not changed by it.
	 */
	public void loadShareConfig(String shareType, RequestCallback callback) {
		RemoteApi.getShareConfig(shareType, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

	/**
	 * The ID number and image URL are passed on as given, and no result is cached.
	 */
	public void submitVerification(String idNum, String idImageUrl, RequestCallback callback) {
        RemoteApi.submitVerification(idNum, idImageUrl, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                AppInfoManager.this.notifyFailure(statusCode, msg, callback);
            }
        });
    }

	/**
	 * Null until loadShareInfo succeeds.
	 */
	public ShareConfigInfo getShareConfigInfo() {
        return shareConfig;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    /**
     * Null until checkUpdate succeeds.
     */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

	/**
	 * Null before loadUserProfile succeeds, or when its response lacked the key.
	 */
	public String getPhoto() {
		return photo;
	}

	public String getNick() {
		return nick;
	}

	public String getAccount() {
		return account;
	}
}
