/*
 * Fetches playback room info and queues downloads of a room's video and its signal package through
 * the download manager. Each public call sets the token on the single PBDataLoader, loads room
 * info for the configured deploy value and reports back through a caller listener. When SDK
 * downloading is on, the download variants then add two tasks: the video at a chosen definition,
 * and the signal package under an "s_" key. Download progress and completion are not reported;
 * only download errors reach the listener.
 */
package com.ixtavan.player.playback.downloader;

import android.content.Context;

import com.ixtavan.player.playback.bean.PBRoomData;
import com.ixtavan.player.playback.dataloader.PBDataLoader;
import com.ixtavan.player.playback.util.UserAgentProvider;
import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.listener.DownloadListener;
import com.baijiahulian.downloader.request.GetRequest;
import com.baijiahulian.livecore.context.LPError;
import com.baijiayun.download.constant.VideoDefinition;

import java.util.List;

@Deprecated
public class PBDownloader {

  /**
   * Obtained from VideoDownloadService for the given context and initialised with the partner id,
   * deploy and pro values at construction.
   */
  private VideoDownloadManager downloadManager;
  private String targetFolderPath;
  /**
   * When false, the download calls stop after reporting room info and queue nothing.
   */
  private boolean useSDKDownload;
  /**
   * One loader is shared by every call, and each call overwrites its request token just before
   * loading.
   */
  private PBDataLoader mDataLoader;
  /**
   * Passed both to partner setup and to every room info load.
   */
  private int deploy;

  public PBDownloader(Context context, long partnerId, int deploy) {
    // Defaults to SDK downloading on.
    this(context, partnerId, deploy, true);
  }

  public PBDownloader(Context context, long partnerId, int deploy, boolean useSDKDownload) {
    // Defaults pro to 0.
    this(context, partnerId, deploy, 0, useSDKDownload);
  }

  public PBDownloader(Context context, long partnerId, int deploy, int pro, boolean useSDKDownload) {
    this.deploy = deploy;
    this.useSDKDownload = useSDKDownload;
    downloadManager = VideoDownloadService.getDownloadManager(context);
    downloadManager.initDownloadPartner(partnerId, deploy, pro);
    mDataLoader = new PBDataLoader();
    // The loader sends the user agent string from UserAgentProvider with its requests.
    mDataLoader.setUaString(UserAgentProvider.getUserAgent(context));
  }

  /**
   * The path is kept here for getTargetFolderPath and also forwarded to the manager; the getter
   * returns null until this is called.
   */
  public void setTargetFolder(String path) {
    targetFolderPath = path;
    downloadManager.setTargetFolder(path);
  }

  public String getTargetFolderPath() {
    return targetFolderPath;
  }

  /**
   * Changes the core pool size of the thread pool the manager exposes.
   */
  public void setMaxCorePoolSize(int size) {
    downloadManager.getThreadPool().setCorePoolSize(size);
  }

  /**
   * Loads room info only; success passes the PBRoomData through, and failure is flattened to
   * "code|message", so code 5 with "timeout" becomes "5|timeout". Both results are dropped when
   * listener is null.
   */
  public void getAllDefinitions(long roomId, long sessionId, String token, final OnGetRoomInfoListener listener) {
    mDataLoader.setRequestToken(token);
    mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, deploy, new PBDataLoader.LoadCallback() {
      @Override
      public void onSuccess(Object o) {
        PBRoomData roomData = (PBRoomData)o;
        notifyRoomInfo(roomData);
      }

      @Override
      public void onFailure(LPError lpError) {
        if (listener != null) {
          listener.onGetRoomInfoFailed(lpError.getCode() + "|" + lpError.getMessage());
        }
      }

      public void notifyRoomInfo(PBRoomData roomData) {
        if (listener != null) {
          listener.onGetRoomInfoSuccess(roomData);
        }
      }
    });
  }

  /**
   * Loads room info, reports it through onRoomInfoGetSuccess, then queues the video at the given
   * definition plus the signal package. If the room lacks that definition, nothing is queued and
   * the listener hears neither onAddDownloadTaskSuccess nor a failure.
   */
  public void downloadRoomPackage(String path, long roomId, long sessionId, String token, int definition, int audio, String extraTag, final OnAddDownloadTaskListener listener) {
    mDataLoader.setRequestToken(token);
    mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, deploy, new PBDataLoader.LoadCallback() {
      @Override
      public void onSuccess(Object o) {
        PBRoomData roomData = (PBRoomData)o;
        notifyRoomInfo(roomData);
      }

      @Override
      public void onFailure(LPError lpError) {
        if (listener != null) {
          listener.onRoomInfoGetFailed(lpError.getCode() + "|" + lpError.getMessage());
        }
      }

      public void notifyRoomInfo(PBRoomData roomData) {
        // One listener instance serves both tasks, so an error from either arrives through the
        // same onRoomInfoGetFailed callback.
        TaskDownloadListener taskDownloadListener = new TaskDownloadListener(listener);
        if (listener != null) {
          listener.onRoomInfoGetSuccess(roomData);
        }

        if (!useSDKDownload) {
          return;
        }

        if (downloadManager.hasThisDefinition(roomData, definition)) {
          GetRequest videoRequest = new GetRequest(downloadManager.getDownloadUrl(roomData, definition));
          downloadManager.addVideoTask(path, downloadManager.getVideoDownloadKey(roomData.videoId, definition),
                  videoRequest,
                  taskDownloadListener,
                  (int) roomData.videoId,
                  definition,
                  audio,
                  token,
                  extraTag);
          // The signal package uses the same path, video id and definition but audio 0 and its own
          // "s_" key, so it is tracked apart from the video task.
          GetRequest signalRequest = new GetRequest(roomData.packageSignal.packageUrl);
          downloadManager.addVideoTask(path, getSignalTaskKey(roomData.videoId),
                  signalRequest,
                  taskDownloadListener,
                  (int) roomData.videoId,
                  definition,
                  0,
                  token,
                  extraTag);
          // Reported once both tasks are added, not when they finish.
          if (listener != null) {
            listener.onAddDownloadTaskSuccess();
          }
        }
      }
    });
  }

  /**
   * Same flow as the single-definition variant, except that the definition is chosen from a
   * preference list.
   */
  public void downloadRoomPackage(String path, long roomId, long sessionId, String token, List<VideoDefinition> videoDefinitionList, int audio, String extraTag, final OnAddDownloadTaskListener listener) {
      mDataLoader.setRequestToken(token);
      mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, deploy, new PBDataLoader.LoadCallback() {
          @Override
          public void onSuccess(Object o) {
              PBRoomData roomData = (PBRoomData)o;
              notifyRoomInfo(roomData);
          }

          @Override
          public void onFailure(LPError lpError) {
              if (listener != null) {
                  listener.onRoomInfoGetFailed(lpError.getCode() + "|" + lpError.getMessage());
              }
          }

          public void notifyRoomInfo(PBRoomData roomData) {
              TaskDownloadListener taskDownloadListener = new TaskDownloadListener(listener);
              if (listener != null) {
                  listener.onRoomInfoGetSuccess(roomData);
              }

              if (!useSDKDownload) {
                  return;
              }
              // Use the first requested definition that the room offers
              VideoDefinition targetDefinition = null;
              // List order is the preference: with a list [A, B] where the room offers only B, B
              // is chosen, and its enum ordinal becomes the int definition handed to the manager.
              for (VideoDefinition videoDefinition : videoDefinitionList) {
                  if (UserAgentProvider.hasThisDefinition(roomData, videoDefinition.ordinal())) {
                      targetDefinition = videoDefinition;
                      break;
                  }
              }
              // An empty list or no offered match reports a "definition not found" message through
              // onRoomInfoGetFailed, after onRoomInfoGetSuccess has already fired.
              if (targetDefinition == null) {
                  if (listener != null) {
                      listener.onRoomInfoGetFailed("没有找到对应清晰度");
                  }
                  return;
              }
              int definition = targetDefinition.ordinal();
              GetRequest videoRequest = new GetRequest(downloadManager.getDownloadUrl(roomData, definition));
              downloadManager.addVideoTask(path, downloadManager.getVideoDownloadKey(roomData.videoId, definition),
                      videoRequest,
                      taskDownloadListener,
                      (int) roomData.videoId,
                      definition,
                      audio,
                      token,
                      extraTag);
              GetRequest signalRequest = new GetRequest(roomData.packageSignal.packageUrl);
              downloadManager.addVideoTask(path, getSignalTaskKey(roomData.videoId),
                      signalRequest,
                      taskDownloadListener,
                      (int) roomData.videoId,
                      definition,
                      0,
                      token,
                      extraTag);
              if (listener != null) {
                  listener.onAddDownloadTaskSuccess();
              }
          }
      });
  }



  /**
   * Key for the signal package task; video id 42 gives "s_42".
   */
  private String getSignalTaskKey(long videoId) {
    return "s_" + String.valueOf(videoId);
  }

  /**
   * Adapts download events to the add-task listener; progress and finish events are ignored.
   */
  private static class TaskDownloadListener extends DownloadListener {

    private OnAddDownloadTaskListener listener;

    public TaskDownloadListener(OnAddDownloadTaskListener listener) {
      this.listener = listener;
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {

    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {

    }

    @Override
    public void onError(DownloadInfo downloadInfo, String s, Exception e) {
      // The error string s is passed on as it is; the exception e is not forwarded.
      if (listener != null) {
        listener.onRoomInfoGetFailed(s);
      }
    }
  }


  /**
   * Result callbacks for getAllDefinitions.
   */
  public interface OnGetRoomInfoListener {

    void onGetRoomInfoSuccess(PBRoomData roomData);

    void onGetRoomInfoFailed(String msg);

  }

  /**
   * Callbacks for downloadRoomPackage; onRoomInfoGetFailed also carries missing-definition and
   * download errors.
   */
  public interface OnAddDownloadTaskListener {
    void onRoomInfoGetSuccess(PBRoomData roomData);

    void onAddDownloadTaskSuccess();

    void onRoomInfoGetFailed(String msg);
  }

}
