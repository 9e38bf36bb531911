/*
 * Base screen for a one-to-one chat. It reads the peer's identity and an anchor message from the
 * launching Intent, looks up the views, and wires presenters for the message list, text sending,
 * photo picking and voice input. It then loads the messages around the anchor. Subclasses supply
 * the renew, reconnection and menu actions through the abstract hooks. The bottom area works as a
 * small state machine: text or hold-to-talk input, plus an attach container that shows either the
 * emoji panel or the photo panel, with a close overlay that collapses everything on touch. The
 * static openConversation and startChat build the Intent this class reads and set the session's
 * current user, which onDestroy clears again.
 */
package com.zenvabex.rongyunui.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvabex.rongyunui.InsideTouchListener;
import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.PermissionUtils;
import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.dialog.LoadingDialog;
import com.zenvabex.rongyunui.emotion.EmotionManager;
import com.zenvabex.rongyunui.emotion.EmotionPanel;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.zenvabex.rongyunui.presenter.InputPanel;
import com.zenvabex.rongyunui.presenter.MessageListPresenter;
import com.zenvabex.rongyunui.presenter.PhotoPicker;
import com.zenvabex.rongyunui.presenter.Releasable;
import com.zenvabex.rongyunui.presenter.TextSender;
import com.zenvabex.rongyunui.presenter.VoiceInputHandler;

import io.rong.imlib.model.UserInfo;

public abstract class ChatActivity extends AppCompatActivity implements View.OnClickListener {

        /**
         * Intent extra keys, written by startChat and read back by readIntentExtras; both sides
         * must use the same constants.
         */
        public static final  String EXTRA_RONGYUN_ID = "TARGET_RONGYUN_ID";
        public static final  String EXTRA_USER_NAME = "TARGET_USER_NAME";
        public static final  String EXTRA_STUDENT_ID = "TARGET_STUDENT_ID";
        public static final  String EXTRA_USER_HEAD_URL = "TARGET_USER_HEAD_URL";
        public static final  String EXTRA_PHONE = "TARGET_PHONE";
        public static final  String EXTRA_MESSAGE_ID = "MESSAGE_ID";
        public static final  String EXTRA_MESSAGE_UNREAD_NUM = "MESSAGE_UNREAD_NUM";
        public static final  String EXTRA_IS_SYSTEM = "IS_SYSTEM";
        public static final  String EXTRA_COURSE_MODULE_ID = "COURSE_MODULE_ID";
        public static final  String EXTRA_DATA = "DATA";
        /**
         * Action of the implicit Intent built in startChat, so the screen launched is whichever
         * activity handles this action.
         */
        public static final  String ACTION_ONE2ONE_CHAT = "com.norvador.kkstudent.one2one.chat";
        public static final String ACTION_MOBILE_CLASSROOM = "com.norvador.kkteacher.tomobileclassroom";
        public static final String ACTION_PC_CLASSROOM = "com.norvador.kkteacher.topcclassroom";
        public static final String ACTION_PHONE_CALL = "com.norvador.kkteacher.tophonecall";

        /**
         * vars set
         */
        private int voiceFlagResId = R.drawable.chat_flag_voice;
        /**
         * True from the moment a hold-to-talk press passes the permission check until release,
         * cancel or onCancelHint clears it; the delayed start task checks it before recording.
         */
        boolean isVoiceRecording = false;
        /**
         * Created with the activity, used to delay the start of voice recording, and emptied and
         * nulled in onDestroy.
         */
        Handler handler = new Handler();
        /**
         * view set
         */
        private LinearLayout rootView;
        private InputPanel inputPanel;

        /**
         * 底部布局
         */
        private RelativeLayout attachContainer;
        private RelativeLayout photoContainer;
        private RelativeLayout emojiContainer;

        // 消息列表、刷新条、底部关闭内容等
        private RecyclerView chatListView;
        private SwipeRefreshLayout refreshLayout;
        private View bottomCloseView;

        private View alertInfoView;
        private TextView peerInfoView;

        private ImageView voiceFlagView;
        private ImageView emojiFlagView;
        private ImageView otherFlagView;
        private ImageView sendButton;
        private EditText inputEditText;
        private TextView voiceInputText;
        private ImageView renewImageView;
        private TextView renewTextView;
        private RelativeLayout chatContainer;


        /**
         * managers
         */
        private PhotoPicker attachmentManager;
        private EmotionPanel emotionPanel;
        private MessageListPresenter messageListManager;
        private TextSender messageSender;
        private VoiceInputHandler voiceRecorder;

        private LoadingDialog loadingDialog;
        /**
         * Extras
         */
        private boolean isNotSystem;
        /**
         * Defaults to -1 when the extra is absent; it is passed to onRenewClick as it stands.
         */
        protected long targetStudentId;
        protected String targetUserName;
        protected String targetHeadUrl;
        protected String targetPhone;
        /**
         * Kept as a string and parsed as an int only when loading older messages; empty, null or
         * the literal "null" means there is no anchor.
         */
        private String messageId;
        protected long courseModuleId;
        /**
         * Message handed over by the caller, used as the point around which loadMessagesNear loads
         * the first page.
         */
        private ChatMessage conversationData;
        private int unreadNum;
        private String targetRongyunId;


        private TextView friendNameView;
        private TextView statusView;
        private ImageView backView;

        private LinearLayout menuContainer;
        private TextView mobileRoomText;
        private TextView toPcRoomText;
        private TextView contractFriendText;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chat);
            rootView = (LinearLayout) findViewById(R.id.ll_root_view);
            // Extras must be read before the views are built, because initMenuViews calls
            // setRenewVisible with isNotSystem. The views must exist before initManagers hands
            // them to the presenters. The managers must exist before bindListeners and
            // loadConversation use them.
            readIntentExtras();
            initMainViews();
            initManagers();
            bindListeners();
            loadConversation();
            EmotionManager.init(getApplicationContext());
        }

        private void initMainViews() {
            initHeaderViews();
            // initInputViews has to run before initMenuViews and initContainers, because the renew
            // views it finds are wired in initMenuViews and the emotion panel binds to
            // inputEditText.
            initInputViews();
            initMenuViews();
            initContainers();
            chatListView = (RecyclerView) findViewById(R.id.rv_chat_list);
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresher);
            bottomCloseView = findViewById(R.id.view_colse_bottom);
            alertInfoView = findViewById(R.id.item_alert_info);
            peerInfoView = (TextView) findViewById(R.id.tv_info_for_peer);
            initLoadingDialog(this);
        }

        private void initManagers() {
            // attachContainer is assigned in initContainers, so this depends on initMainViews
            // having already run.
            inputPanel = new InputPanel(rootView, attachContainer, inputEditText);
            // The presenter is configured with the unread count taken from the Intent.
            messageListManager = new MessageListPresenter(chatListView).setUnreadCount(unreadNum);
            messageSender = new TextSender(messageListManager);
            attachmentManager = new PhotoPicker(this, photoContainer, messageListManager);
            // The callbacks only change the hold-to-talk label and the recording flag; the
            // recorder itself adds any resulting message to the shared list presenter.
            voiceRecorder = new VoiceInputHandler(this, messageListManager, new VoiceInputHandler.VoiceRecordListener() {
                @Override
                public void onStart() {
                    setVoiceButtonText(true);
                }

                @Override
                public void onCancelHint() {
                    // Clearing the flag here makes a later onRelease or onCancel from the touch
                    // listener skip its recorder call.
                    isVoiceRecording = false;
                }

                @Override
                public void onStop() {
                    // The label change is posted onto the view's queue, so it runs on the UI
                    // thread whichever thread calls onStop.
                    inputEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            setVoiceButtonText(false);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    inputEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            setVoiceButtonText(false);
                        }
                    });
                }
            });
            // The voice handler is also registered to receive events from the message list.
            messageListManager.setVoiceHandler(voiceRecorder);
        }

        private void initContainers() {
            attachContainer = (RelativeLayout) findViewById(R.id.rl_chat_attch_container);
            photoContainer = (RelativeLayout) findViewById(R.id.rl_photo_container);
            emojiContainer = (RelativeLayout) findViewById(R.id.rl_emj_container);
            initEmotionPanel();
        }

        private void initEmotionPanel() {
            // inputEditText must already be looked up, so emoji picks are inserted into the text
            // field.
            emotionPanel = new EmotionPanel().bindInput(inputEditText);
            emotionPanel.setContainer(emojiContainer);
        }

        private void initHeaderViews() {
            friendNameView = (TextView) findViewById(R.id.tv_chat_frient_name);
            backView = (ImageView) findViewById(R.id.iv_back);
            statusView = (TextView) findViewById(R.id.tv_chat_status);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                // Runs every time the window regains focus, for example after returning from the
                // settings screen opened by showRecordPermissionDialog; the returned value is not
                // used here.
                voiceRecorder.hasPermission(this);
            }
        }

        private void initMenuViews() {
            menuContainer = (LinearLayout) findViewById(R.id.ll_chat_menu_contaier);
            mobileRoomText = (TextView) findViewById(R.id.tv_to_mobile_room);
            toPcRoomText = (TextView) findViewById(R.id.tv_to_pc_room);
            contractFriendText = (TextView) findViewById(R.id.tv_contract_frient);

            View.OnClickListener menuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive while the activity is finishing are dropped, so no
                    // subclass hook runs on a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    final int id = v.getId();
                    if (id == R.id.tv_to_mobile_room) {
                        openMobileRoom();
                    } else if (id == R.id.tv_to_pc_room) {
                        openPcRoom();
                    } else if (id == R.id.tv_contract_frient) {
                        openContactFriend();
                    }
                }
            };
            mobileRoomText.setOnClickListener(menuClickListener);
            toPcRoomText.setOnClickListener(menuClickListener);
            contractFriendText.setOnClickListener(menuClickListener);
            renewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRenewClick(targetStudentId);
                }
            });
            // isNotSystem is already set at this point because readIntentExtras runs before
            // initMainViews.
            setRenewVisible(isNotSystem);

        }

        /**
         * 控制很中部的续费栏
         */
        public void setRenewVisible(boolean isNotSystem) {
            // Uses the argument, not the field, and leaves the stored isNotSystem unchanged; the
            // container and both renew views are always shown or hidden together.
            chatContainer.setVisibility(isNotSystem?View.VISIBLE:View.GONE);
            renewImageView.setVisibility(isNotSystem?View.VISIBLE:View.GONE);
            renewTextView.setVisibility(isNotSystem?View.VISIBLE:View.GONE);
        }


        private void initInputViews() {
            voiceFlagView = (ImageView) findViewById(R.id.iv_chat_flag_voice);
            emojiFlagView = (ImageView) findViewById(R.id.iv_chat_flag_emoj);
            otherFlagView = (ImageView) findViewById(R.id.iv_chat_flag_other);
            sendButton = (ImageView) findViewById(R.id.iv_chat_btn_send);
            inputEditText = (EditText) findViewById(R.id.et_text_chat_msg_input);
            voiceInputText = (TextView) findViewById(R.id.et_voice_chat_msg_input);

            renewImageView = (ImageView) findViewById(R.id.iv_chat_select_renew);
            renewTextView = (TextView) findViewById(R.id.tv_chat_select_renew);
            chatContainer = (RelativeLayout) findViewById(R.id.rl_chat_container);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bindListeners() {
            voiceFlagView.setOnClickListener(this);
            emojiFlagView.setOnClickListener(this);
            otherFlagView.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            inputPanel.setPanelListener(new InputPanel.OnPanelStateListener() {
                @Override
                public void onStateChanged(boolean opened) {
                    // The attach icon flips between minus and add only while the photo panel is
                    // the visible one. Opening the panel also shows the close overlay.
                    if (photoContainer.getVisibility() == View.VISIBLE) {
                        otherFlagView.setImageResource(opened ? R.drawable.chat_flag_minus : R.drawable.chat_flag_add);
                    }
                    if (opened) {
                        setBottomCloseVisible(true);
                    }
                }
            });
            inputPanel.setInputListener(new InputPanel.OnInputStateListener() {
                @Override
                public void onStateChanged(boolean visible) {
                    // When the input area appears, the list scrolls to the newest message, the
                    // close overlay is shown, and hold-to-talk mode is switched back to text mode.
                    if (visible) {
                        if (messageListManager != null) {
                            messageListManager.scrollToBottom();
                        }
                        setBottomCloseVisible(true);
                        switchToKeyboardIfNeeded();
                    }
                }
            });
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action is consumed; returning false lets other editor
                    // actions keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendInputText();
                        return true;
                    }
                    return false;
                }
            });
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            voiceInputText.setOnTouchListener(new InsideTouchListener() {
                @Override
                public void onPress(View v) {
                    if (voiceRecorder == null) {
                        return;
                    }
                    // Without permission the press ends after the dialog and the flag stays false,
                    // so the matching release does nothing.
                    if (!voiceRecorder.hasPermission(getApplicationContext())) {
                        showRecordPermissionDialog();
                        return;
                    }
                    isVoiceRecording = true;
                    // Recording starts only after a 200 ms hold. If onRelease or onCancel clears
                    // the flag first, the delayed task returns without starting. For example, a
                    // press lifted after 120 ms leaves the flag false when the task runs at 200
                    // ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isVoiceRecording) {
                                return;
                            }
                            if (voiceInputText == null || voiceRecorder == null) {
                                return;
                            }
                            voiceRecorder.startRecording();
                        }
                    }, 200);

                }

                @Override
                public void onRelease(View v) {
                    // Each end-of-press path acts only if this press set the flag, and it clears
                    // the flag first so a second event for the same press is ignored.
                    if (isVoiceRecording) {
                        isVoiceRecording = false;
                        if (voiceInputText == null || voiceRecorder == null) {
                            return;
                        }
                        voiceRecorder.finishRecording();
                    }
                }

                @Override
                public void onCancel(View v) {
                    if (isVoiceRecording) {
                        isVoiceRecording = false;
                        if (voiceInputText == null || voiceRecorder == null) {
                            return;
                        }
                        voiceRecorder.cancelRecording();
                    }
                }

                @Override
                public void onInsideChanged(boolean isInside) {
                    voiceRecorder.setRecordingText(isInside?"手指上滑,取消发送":"松开手指,取消发送");
                }
            });

            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checks the untrimmed text, so whitespace-only input shows the send button
                    // even though sendInputText then sends nothing.
                    if (s != null) {
                        String text = s.toString();
                        if (TextUtils.isEmpty(text)) {
                            setSendButtonVisible(false);
                        } else {
                            setSendButtonVisible(true);
                        }
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no usable anchor id there is nothing older to request, so the spinner
                    // is stopped at once.
                    if (TextUtils.isEmpty(messageId) || "null".equals(messageId)) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        return;
                    }
                    if (messageListManager != null) {
                        // messageId is parsed as an int and used as the anchor for the older page;
                        // the spinner stops only when the presenter calls onFinished.
                        messageListManager.loadOlderMessages(targetRongyunId, Integer.parseInt(messageId), new MessageListPresenter.LoadCallback() {
                            @Override
                            public void onFinished() {
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }

                }
            });
            bottomCloseView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN collapses the keyboard and panels and hides the overlay.
                    // Returning false leaves the touch unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        resetInputPanels();
                        setBottomCloseVisible(false);
                    }
                    return false;
                }
            });
            // On each connection event the subclass reloads messages for the current target; the
            // controller is released in onDestroy.
            ChatUiController.getInstance().addConnectionListener(new ChatUiController.ConnectionListener() {
                @Override
                public void onConnected() {
                    reloadMessages(targetRongyunId);
                }
            });
        }

        private void showRecordPermissionDialog() {
            // Not cancelable, so back and outside touches are ignored and the user must pick a
            // button; the positive one opens the permission settings.
            new AlertDialog.Builder(this).setMessage("录音权限未开启，是否去开启录音功能？")
                    .setCancelable(false)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.openPermissionSettings(ChatActivity.this);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }

        private void switchToKeyboardIfNeeded() {
            // voiceFlagResId doubles as the mode: chat_flag_voice means the text field is shown,
            // and any other value means the hold-to-talk view is shown, so toggling here returns
            // to text mode.
            if (voiceFlagResId != R.drawable.chat_flag_voice) {
                toggleVoiceMode();
            }
        }

        public void setSendButtonVisible(boolean isVisible) {
            // The send button and the attach flag share one slot, so exactly one of them is
            // visible.
            sendButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            otherFlagView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        private void sendInputText() {
            // The text is trimmed, so input made only of spaces is neither sent nor cleared.
            String text = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Clearing the field before sending also fires afterTextChanged, which hides the send
            // button again.
            inputEditText.setText("");
            messageSender.sendText(text);
        }

        private void readIntentExtras() {
            // Missing extras give null strings, -1 for the student and course module ids, 0 unread
            // and a null anchor message.
            targetRongyunId = getIntent().getStringExtra(EXTRA_RONGYUN_ID);
            targetUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
            targetStudentId = getIntent().getLongExtra(EXTRA_STUDENT_ID, -1);
            targetHeadUrl = getIntent().getStringExtra(EXTRA_USER_HEAD_URL);
            targetPhone = getIntent().getStringExtra(EXTRA_PHONE);
            messageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
            courseModuleId = getIntent().getLongExtra(EXTRA_COURSE_MODULE_ID, -1);
            conversationData = (ChatMessage) getIntent().getSerializableExtra(EXTRA_DATA);
            unreadNum = getIntent().getIntExtra(EXTRA_MESSAGE_UNREAD_NUM, 0);
            // A missing flag counts as not system, so the renew bar is shown by default.
            isNotSystem = !getIntent().getBooleanExtra(EXTRA_IS_SYSTEM, false);
        }

        protected void loadConversation() {
            // Any exception from loading is swallowed. If loadMessagesNear throws, the friend name
            // is not set either.
            try {
                messageListManager.loadMessagesNear(targetRongyunId, conversationData);
                setFriendName(targetUserName);
            } catch (Exception ignored) { }
        }


        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.iv_chat_flag_voice) {
                toggleVoiceMode();
            } else if (id == R.id.iv_chat_flag_emoj) {
                // The emoji and attach flags both go through toggleEmojiPanel; the attach icon is
                // set to add or minus before the panel state is known.
                otherFlagView.setImageResource(R.drawable.chat_flag_add);
                toggleEmojiPanel(true);
            } else if (id == R.id.iv_chat_flag_other) {
                otherFlagView.setImageResource(R.drawable.chat_flag_minus);
                toggleEmojiPanel(false);
            } else if (id == R.id.iv_chat_btn_send) {
                sendInputText();
            }
        }

        public void toggleEmojiPanel(boolean showEmojiPanel) {
            // Always returns to text mode first. If the attach container is hidden, it shows the
            // requested panel and opens the container.
            setVoiceMode(true);
            if (attachContainer.getVisibility() == View.GONE) {
                setEmojiPanelVisible(showEmojiPanel);
                inputPanel.updateVisibility(true);
                return;
            }
            // True when the requested panel is already the one on screen, which closes the
            // container; otherwise the other panel is swapped in. Example: emoji shown and emoji
            // tapped gives true == true, so the container closes; emoji shown and attach tapped
            // gives false == true, which is false, so the photo panel replaces it.
            boolean isEmojiPanelVisible = showEmojiPanel == (emojiContainer.getVisibility() == View.VISIBLE);
            if (isEmojiPanelVisible) {
                inputPanel.updateVisibility(false);
            } else {
                setEmojiPanelVisible(showEmojiPanel);
            }
        }

        private void toggleVoiceMode() {
            // From text mode this switches to hold-to-talk and collapses the keyboard and panels.
            // From hold-to-talk it returns to text mode and raises the keyboard.
            if (voiceFlagResId == R.drawable.chat_flag_voice) {
                setVoiceMode(false);
                resetInputPanels();
            } else {
                setVoiceMode(true);
                inputPanel.showKeyboard();
            }
        }

        private void setVoiceMode(boolean isVoiceFlag) {
            // true shows the edit text with the voice icon; false shows the hold-to-talk view with
            // the keyboard icon. The stored resource id is what toggleVoiceMode and
            // switchToKeyboardIfNeeded test.
            voiceFlagResId = isVoiceFlag ? R.drawable.chat_flag_voice : R.drawable.chat_flag_keybord;
            voiceFlagView.setImageResource(voiceFlagResId);
            voiceInputText.setVisibility(isVoiceFlag ? View.GONE : View.VISIBLE);
            inputEditText.setVisibility(isVoiceFlag ? View.VISIBLE : View.GONE);
        }

        private void setVoiceButtonText(final boolean isTalking) {
            if (inputEditText == null) {
                return;
            }
            // Posting onto the view's queue applies the label on the UI thread whichever thread
            // calls this; the null check is repeated because the task runs later.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (inputEditText == null) {
                        return;
                    }
                    Log.e("recoder", "call reset text");
                    voiceInputText.setText(isTalking?"松开结束":"按住说话");
                }
            });
        }

        private void setEmojiPanelVisible(boolean emoji) {
            // The photo and emoji containers are mutually exclusive inside the attach container.
            photoContainer.setVisibility(emoji ? View.GONE : View.VISIBLE);
            emojiContainer.setVisibility(emoji ? View.VISIBLE : View.GONE);
        }

        public void showToast(String msg) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

        public void setBottomCloseVisible(boolean isVisible) {
            bottomCloseView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        private void resetInputPanels() {
            if (inputPanel != null) {
                // Hides the keyboard and the attach panel together; does nothing if the input
                // panel was never created.
                inputPanel.hideKeyboard(true);
                inputPanel.setPanelVisible(false);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // REQUEST_PICK_IMAGE is routed to handlePickedImage and REQUEST_CAPTURE_IMAGE to
            // handleCapturedImage; any other code is ignored.
            switch (requestCode) {
                case PhotoPicker.REQUEST_PICK_IMAGE:
                    attachmentManager.handlePickedImage(data);
                    break;
                case PhotoPicker.REQUEST_CAPTURE_IMAGE:
                    attachmentManager.handleCapturedImage(data);
                    break;
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            // Clears the unread state for the current target each time the screen leaves the
            // foreground, with no callback.
            ServiceLocator.getConversationService().clearUnreadStatus(targetRongyunId, null);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The dialog is dismissed before its reference is dropped, so it is not left showing
            // over a destroyed window.
            if ( loadingDialog!=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;

            if (bottomCloseView!=null) {
                bottomCloseView.setOnTouchListener(null);
                bottomCloseView = null;
            }
            if (handler!=null ) {
                // Removing every pending task stops a queued voice-recording start from running
                // after destruction.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (voiceInputText !=null ) {
                voiceInputText.setOnTouchListener(null);
            }

            // Each presenter is released through the null-safe helper, so a partly built screen
            // still tears down.
            releaseResource(inputPanel);
            releaseResource(messageSender);
            releaseResource(attachmentManager);
            releaseResource(voiceRecorder);
            releaseResource(messageListManager);
            // Clears the current user that startChat stored before launching, then releases the
            // shared UI controller.
            AppSession.setCurrentUser(null);
            ChatUiController.getInstance().release();

        }

        public void releaseResource(Releasable component) {
            // Null is ignored, so callers need not check components that may never have been
            // created.
            if (component != null) {
                component.release();
            }
        }

        public void setFriendName(String text) {
            // Null or empty names are shown as an empty string rather than passed to setText.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            friendNameView.setText(text);
        }

        public void setStatusText(String text) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            statusView.setText(text);
        }
        private void setAlertInfoVisible(boolean isVisible) {
            alertInfoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        private void setPeerInfoVisible(boolean isVisible) {
            peerInfoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }


        /**
         * 初始化加载dialog
         */
        public void initLoadingDialog(Context context) {
            // Creates the dialog only once, so repeat calls keep the existing dialog and its
            // current message.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage("正在加载...");
            }
        }

        /**
         * 设置加载dialog的文本
         */
        public void setLoadingText(String text) {
            // Relies on the dialog made by initLoadingDialog during onCreate.
            loadingDialog.setMessage(text);
        }

        /**
         * 显示加载dialog
         */
        public void showLoading() {
            // Nothing is shown while finishing, and a dialog that is already visible is not shown
            // twice.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        /**
         * 取消加载dialog
         */
        public void hideLoading() {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // After dismissal the message goes back to the default loading text, so a custom
                // text lasts for one showing only.
                setLoadingText("正在加载...");
            }
        }

        /**
         * 跳转到会话
         *
         * @param conversationItem 点击消息对象
         */
        public static void openConversation(final ConversationItem conversationItem, final Context context) { final String rongCloudUId = conversationItem.title;

            // Conversation fields map onto chat extras as they stand: title is the target id,
            // sentAt the student id, subtitle the phone, order the course module id, and
            // hasZeroFlag the system flag.
            final long recipientId = conversationItem.sentAt;
            final String headUrl = conversationItem.avatarUrl;
            final String userName = conversationItem.displayName;
            final String messageId = conversationItem.getLatestMessageId();
            final String targetPhone = conversationItem.subtitle;
            long courseModuleId = conversationItem.order;
            final ChatMessage chat = conversationItem.getChatModel();
            int unreadNum = conversationItem.getUnreadCount();
            boolean isSystem = conversationItem.hasZeroFlag();

            Log.e("converList", "unreadCount = " + unreadNum);
            Log.e("converList", "rongCloudUId = " + conversationItem.title);
            // The unread state is cleared before the chat opens; the callbacks only log or do
            // nothing.
            ServiceLocator.getConversationService().clearUnreadStatus(rongCloudUId, new ConversationService.ClearUnreadCallback() {
                @Override
                public void onSuccess() {
                    Log.e("converList", "refresh converList");
                }
                @Override
                public void onError(String rongCloudErrorCode) {
                }
            });

            // 跳转到会话
            startChat(rongCloudUId, recipientId, headUrl, userName, targetPhone, messageId, chat, unreadNum,courseModuleId, isSystem, context);
            // This broadcast is sent even when startChat returned early because the target id was
            // empty.
            Intent intent = new Intent("com.norvador.rkk.biz.RONG_READ_MSG");
            intent.putExtra("rongId",rongCloudUId);
            context.sendBroadcast(intent);
        }

        /**
         * 跳转到会话
         *
         * @param targetRongyunId  对方融云id
         * @param targetStudentId 对方id
         * @param targetUserName 对方昵称，可空
         * @param targetHeadUrl   对方头像url，可空
         * @param targetPhone 对方手机号，可空
         * @param messageId      消息id用于标记，可空
         * @param context        启动的context
         */
        public static void startChat(String targetRongyunId,
                                     long targetStudentId,
                                     String targetUserName,
                                     String targetHeadUrl,
                                     String targetPhone,
                                     String messageId,
                                     ChatMessage chat,
                                     int unreadNum,
                                     long courseModuleId,
                                     boolean isSystem,
                                     Context context) {

            // A target id is required; with an empty one nothing is launched and AppSession is
            // left unchanged.
            Intent intent = new Intent(ACTION_ONE2ONE_CHAT);

            // 目标用id，本方式起始必传
            if (!TextUtils.isEmpty(targetRongyunId)) {
                intent.putExtra(EXTRA_RONGYUN_ID, targetRongyunId);
            } else {
                return;
            }
            if (TextUtils.isEmpty(targetUserName)) {
                targetUserName = "";
            }
            intent.putExtra(EXTRA_USER_NAME, targetUserName);
            // A null or empty head URL becomes an empty string, so Uri.parse below always receives
            // a non-null value.
            if (TextUtils.isEmpty(targetHeadUrl)) {
                targetHeadUrl = "";
            }
            intent.putExtra(EXTRA_STUDENT_ID, targetStudentId);
            intent.putExtra(EXTRA_USER_HEAD_URL, targetHeadUrl);
            // Phone and message id are passed as given and may be null, which readIntentExtras
            // then reads back as null.
            intent.putExtra(EXTRA_PHONE, targetPhone);
            intent.putExtra(EXTRA_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_DATA,chat);
            intent.putExtra(EXTRA_MESSAGE_UNREAD_NUM,unreadNum);
            intent.putExtra(EXTRA_COURSE_MODULE_ID,courseModuleId);
            intent.putExtra(EXTRA_IS_SYSTEM, isSystem);
            /** 保存当前会话用户信息 */
            AppSession.setCurrentUser(new UserInfo(targetRongyunId, targetUserName,Uri.parse(targetHeadUrl)));
            // The current user is stored just before launching and cleared in onDestroy of the
            // opened screen.
            context.startActivity(intent);
        }

        // Activyt稍后实现的接口
        protected abstract void onRenewClick(long studentId);
        /**
         * Called on every connection event registered in bindListeners, with the target id read
         * from the Intent.
         */
        protected abstract void reloadMessages(String rongyunId);

        /**
         * Menu hooks, called only from the menu click listener and only when the activity is not
         * finishing.
         */
        protected abstract void openMobileRoom();
        protected abstract void openPcRoom();
        protected abstract void openContactFriend();
}
