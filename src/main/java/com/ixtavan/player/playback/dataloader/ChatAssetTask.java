/*
 * Turns the room data from the previous queued task into chat segments for playback, then passes
 * them with the all.json signal file to player.open. run takes the previous result and does the
 * work in the background. When chat files already exist, chatFileInfo.json supplies one offset
 * range per chat file. When none exist, the message_send entries of all.json are written out as
 * one new chat file, which becomes the only segment. Every failure path that reaches open passes
 * null segments instead, and the main-thread step hands roomData on as this task's result.
 */
package com.ixtavan.player.playback.dataloader;

import android.text.TextUtils;

import com.ixtavan.player.engine.MockPlaybackConfig;
import com.ixtavan.player.replay.FileSegment;
import com.ixtavan.player.playback.bean.MessageSendBean;
import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public class ChatAssetTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

  private PBRoomData roomData;
  /**
   * Receives open(allFile, segments); segments is null whenever the chat data cannot be used.
   */
  private MockPlaybackConfig player;
  /**
   * Directory that receives the chat file built from all.json.
   */
  private String chatDir;
  /**
   * Used only to name the built chat file, so room 123 writes "123chat0".
   */
  private long roomId;

  public ChatAssetTask(MockPlaybackConfig player, String chatDir, long roomId) {
    super(null);
    this.player = player;
    this.chatDir = chatDir;
    this.roomId = roomId;
  }

  @Override
  public void run() {
    // Requires the preceding task item to have produced a PBRoomData with signal filled in,
    // because every later step reads its fields without a null check.
    roomData = (PBRoomData) getPreviousTaskItem().getResult();
    DispatchAsync.dispatchAsync(new DispatchAsync.DispatchCallback() {
      @Override
      public void runInBackground() {
        // A null or empty chat array means no chat files were found, so chat is rebuilt from
        // all.json instead.
        if (roomData.signal.chat == null || roomData.signal.chat.length == 0) {
          buildChatFile();
        } else {
          Gson gson = new Gson();
          try {
            JsonReader reader = new JsonReader(new FileReader(roomData.signal.chatFileInfo.localFile));
            ChatFileItem[] items;
            try {
              items = gson.fromJson(reader, ChatFileItem[].class);
            } finally {
              reader.close();
            }
            // The info file must list exactly one range per chat file; a count mismatch, a null
            // parse or an unreadable file jumps to the catch, which opens all.json with no
            // segments.
            if (items == null || items.length != roomData.signal.chat.length) {
              throw new IllegalArgumentException();
            }
            FileSegment[] arr = new FileSegment[items.length];
            for (int i = 0; i < items.length; ++i) {
              // Pairing is by index: items [{0,600},{600,1200}] with two chat files give segment 0
              // as 0 to 600 on the first file and segment 1 as 600 to 1200 on the second.
              arr[i] = new FileSegment(items[i].startOffset, items[i].endOffset, roomData.signal.chat[i].localFile);
            }
            player.open(roomData.signal.all.localFile, arr);
          } catch (Exception e) {
            e.printStackTrace();
            player.open(roomData.signal.all.localFile, null);
          }
        }

      }

      // Builds a single chat file from the message_send entries of all.json
      private void buildChatFile() {
        Gson gson = new Gson();
        List<MessageSendBean> datas = new LinkedList<>();
        JsonReader reader = null;
        try {
          // Streams all.json as one top-level array of objects without binding the whole file to
          // beans; any token of another shape throws and ends in the fallback open with null
          // segments.
          reader = new JsonReader(new FileReader(roomData.signal.all.localFile));
          reader.beginArray();
          while (reader.hasNext()) {
            // Per-object defaults: strings start empty and timestamps at -1, so an object missing
            // a key still yields a bean with these values.
            boolean isMessageSend = false;
            String classId = "";
            String content = "";
            MessageSendBean.User from = null;
            long offsetTimestamp = -1;
            long timestamp = -1;
            String messageType = "";
            reader.beginObject();
            while (reader.hasNext()) {
              String name = reader.nextName();
              if ("class_id".equals(name)) {
                classId = reader.nextString();
              } else if ("content".equals(name)) {
                content = reader.nextString();
              } else if ("from".equals(name)) {
                from = parseUser(reader);
              } else if ("offset_timestamp".equals(name)) {
                offsetTimestamp = reader.nextLong();
              } else if ("timestamp".equals(name)) {
                timestamp = reader.nextLong();
              } else if ("message_type".equals(name)) {
                // Only message_send objects are kept; isMessageSend stays false for any other type or
                // when message_type is absent, so those objects are dropped once their keys are
                // read.
                if ("message_send".equals(reader.nextString())) {
                  messageType = "message_send";
                  isMessageSend = true;
                }
              } else {
                // Unknown keys, including nested objects and arrays, are skipped whole so the
                // reader stays aligned on the next name.
                reader.skipValue();
              }
            }
            if (isMessageSend) {
              MessageSendBean bean = new MessageSendBean();
              bean.classId = classId;
              bean.content = content;
              bean.from = from;
              bean.messageType = messageType;
              bean.offsetTimestamp = offsetTimestamp;
              bean.timestamp = timestamp;
              datas.add(bean);
            }
            reader.endObject();
          }
          reader.endArray();
        } catch (Exception e) {
          e.printStackTrace();
          player.open(roomData.signal.all.localFile, null);
          return;
        } finally {
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException ignored) {
            }
          }
        }

        // No chat messages were found, so playback opens with all.json alone.
        if (datas.size() <= 0) {
          player.open(roomData.signal.all.localFile, null);
          return;
        }
        roomData.signal.chat = new PBRoomData.FileUrl[1];
        File file = new File(chatDir, String.valueOf(roomId) + "chat" + 0);
        String json = gson.toJson(datas);
        if (!TextUtils.isEmpty(json)) {
          try {
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
              sink.writeUtf8(json);
            } finally {
              sink.close();
            }
            FileSegment[] arr = new FileSegment[1];
            // The segment spans the offset_timestamp of the first and last kept messages in file
            // order, narrowed to int; messages at offsets 12 and 3540 give a segment from 12 to
            // 3540, and a missing offset shows up as -1.
            arr[0] = new FileSegment(((int) datas.get(0).offsetTimestamp), ((int) datas.get(datas.size() - 1).offsetTimestamp), file);
            player.open(roomData.signal.all.localFile, arr);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Reads the nested from object field by field; absent strings stay empty, absent ints stay
      // -1, and other keys are skipped, so the reader ends just past the object's closing brace.
      private MessageSendBean.User parseUser(JsonReader reader) throws IOException {
        String avatar = "";
        int endType = -1;
        String id = "";
        String name = "";
        String number = "";
        int status = -1;
        int type = -1;

        reader.beginObject();
        while (reader.hasNext()) {
          String fromName = reader.nextName();
          if ("avatar".equals(fromName)) {
            avatar = reader.nextString();
          } else if ("end_type".equals(fromName)) {
            endType = reader.nextInt();
          } else if ("id".equals(fromName)) {
            id = reader.nextString();
          } else if ("name".equals(fromName)) {
            name = reader.nextString();
          } else if ("number".equals(fromName)) {
            number = reader.nextString();
          } else if ("status".equals(fromName)) {
            status = reader.nextInt();
          } else if ("type".equals(fromName)) {
            type = reader.nextInt();
          } else {
            reader.skipValue();
          }
        }
        reader.endObject();

        MessageSendBean.User user = new MessageSendBean.User();
        user.avatar = avatar;
        user.endType = endType;
        user.id = id;
        user.name = name;
        user.number = number;
        user.status = status;
        user.type = type;
        return user;
      }

      @Override
      public void runOnMainThread() {
        setResult(roomData);
      }
    });
  }


}
