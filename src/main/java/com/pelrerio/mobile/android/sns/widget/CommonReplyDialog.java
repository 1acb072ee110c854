/*
 * Runs a reply dialog where typing "@" or tapping the mention icon opens the SearchUsers screen,
 * and addText records a chosen user as an "@name " span in atUsers. A TextWatcher saves the text
 * before each edit. It then compares that with the new text through AtMentionTextUtil, which
 * launches the search when the insertion is a lone "@" and drops mentions whose text was deleted.
 * The reply button passes the comment id, reply id, text and mention list to the registered
 * ReplyBtnClickListener, then clears the input and dismisses. Showing the dialog focuses the field
 * and opens the keyboard, and dismissing hides it.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.ReplyEditText;
import com.pelrerio.mobile.android.mall.util.AtMentionTextUtil;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SearchUsers;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CommonReplyDialog extends Dialog {

    private ReplyEditText replyET;
    private TextView replyBtn;
    /**
     * mStart and beforStr are captured in beforeTextChanged so the later callbacks of the same
     * edit can compare the old text with the new; mStart is -1 until the first edit.
     */
    private int mStart = -1;
    private String beforStr = "";
    private String deleteStr = "";
    private String insertStr = "";
    Activity act;
    /**
     * Users mentioned so far; addText caps the list at 30, and afterTextChanged prunes users whose
     * text was deleted.
     */
    private ArrayList<SnsUser> atUsers = new ArrayList<>();
    /**
     * Nickname last passed to addText; onTextChanged resets it once an insertion containing it is
     * seen.
     */
    private String atUser = "";

    public CommonReplyDialog(Activity activity) {
        super(activity, R.style.dialogTheme);
        this.setContentView(R.layout.dialog_common_reply);
        act = activity;
        this.getWindow().setWindowAnimations(R.style.dialogAnimat);
        initView();
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                replyET.clearFocus();
                hideInput();
            }
        });
    }

    /**
     * Stores the ids the reply targets, which onReplayBtnClick hands back to the listener
     * unchanged; hintText becomes the input's hint.
     */
    public void setInitData(String commentId, String replyId, String hintText) {
        this.replyToReply = replyId;
        this.replyToComment = commentId;
        replyET.setHint(hintText);
    }


    /**
     * Empty names are ignored outright, but atUser is set before the limit and duplicate checks,
     * so it changes even when the user is then refused.
     */
    public void addText(String atUser,String atUserId,boolean fromSearchUsers) {
        if (TextUtils.isEmpty(atUser)){
            return;
        }
        this.atUser = atUser;
        // When fromSearchUsers is true, one character before the cursor is deleted first;
        // onTextChanged opens the search when the inserted text is exactly the single character
        // "@".
        if (fromSearchUsers) {
            AtMentionTextUtil.deleteBeforeCursor(replyET, 1);
        }
        // With 30 entries already stored, a 31st mention is refused here with a toast, before the
        // duplicate check runs.
        if (atUsers.size() >= 30) {
            Toast.makeText(act, "每次最多可@30人", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isAt=false;

        // Matches by id across the whole list, so the same id is refused even under another
        // nickname.
        for (SnsUser u:atUsers){
            if (u.getId().equals(atUserId)){
                isAt=true;
            }
        }

        if(atUsers.size()==0||!isAt ) {
            SnsUser u = new SnsUser();
            u.setNickName(atUser);
            u.setId(atUserId);
            atUsers.add(u);
        }else {
            Toast.makeText(act, "您已@过此用户！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: atUser "Amy" inserts "@Amy " with a trailing space; the watcher then sees an
        // insertion containing "Amy" and clears atUser.
        replyET.addSpan("@" + atUser + " ");
    }

    private void initView() {
        replyET = (ReplyEditText) findViewById(R.id.dialog_comm_replay_et);
        replyBtn = (TextView) findViewById(R.id.dialog_comm_replay_btn);
        replyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //记录输入前的字符串
                beforStr = s.toString();
                mStart = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both this branch and the icon button use request code 2; only the isAt extra
                // differs, true here and false from the button.
                insertStr = AtMentionTextUtil.getInsertedText(mStart, beforStr, s.toString());
                if (!TextUtils.isEmpty(insertStr)&&insertStr.equals("@")) {
                    Intent intent = new Intent(act, SearchUsers.class);
                    intent.putExtra("isAt", true);
                    act.startActivityForResult(intent, 2);
                } else if (!TextUtils.isEmpty(insertStr)&&insertStr.contains(atUser)) {
                    atUser = "";
                    AtMentionTextUtil.afterAtUserInserted(act);
                }

                // The button is enabled and orange only while the field has text; onReplayBtnClick
                // still checks for empty text on its own.
                if (s.length() > 0) {
                    replyBtn.setClickable(true);
                    replyBtn.setTextColor(act.getResources().getColor(R.color.orange));
                } else {
                    replyBtn.setClickable(false);
                    replyBtn.setTextColor(act.getResources().getColor(R.color.grey_text));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // atUsers is replaced by whatever list the helper returns, built from the deleted
                // text, the old text and the edit start.
                deleteStr = AtMentionTextUtil.getDeletedText(mStart, beforStr, s.toString());
                atUsers = AtMentionTextUtil.removeDeletedAtUsers(mStart, deleteStr, beforStr, atUsers);
            }
        });

        replyBtn.setOnClickListener(onReplayBtnClick);

        ivDialogReplyCall = (ImageView) findViewById(R.id.iv_dialog_reply_call);
        ivDialogReplyCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, SearchUsers.class);
                intent.putExtra("isAt", false);
                act.startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        replyET.requestFocus();
        showInput();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        replyET.clearFocus();
        hideInput();
    }

    /**
     * The keyboard request runs 200 ms later on a new Timer, after the field has asked for focus.
     */
    public void showInput() {
        replyET.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) replyET.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyET, 0);
            }

        }, 200);
    }

    public void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(replyET.getWindowToken(), 0);
    }

    private ImageView ivDialogReplyCall;
    String replyToComment;
    String replyToReply;

    public void setReplyBtnClickListener(ReplyBtnClickListener l) {
        replyBtnClickListener = l;
    }

    ReplyBtnClickListener replyBtnClickListener;

    /**
     * Receives the ids from setInitData, the typed text and the mention list.
     */
    public interface ReplyBtnClickListener {
        public void onReplyBtnClick(String replyToComment, String replyToReply, String text, ArrayList<SnsUser> atUsers);
    }


    public View.OnClickListener onReplayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens on empty text or with no listener set; with no listener the text
            // stays and the dialog remains open.
            if (!TextUtils.isEmpty(replyET.getText().toString())) {
                if (replyBtnClickListener != null) {
                    // The listener gets the live atUsers list, which is cleared as soon as it
                    // returns, so it must copy any users it keeps.
                    replyBtnClickListener.onReplyBtnClick(replyToComment, replyToReply, replyET.getText().toString(), atUsers);
                    atUsers.clear();
                    replyET.setText(null);
                    dismiss();
                }
            }
        }
    };
}
