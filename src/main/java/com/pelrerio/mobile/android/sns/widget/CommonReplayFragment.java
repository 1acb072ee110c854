/*
 * Bottom reply panel that collects reply text with @-mentions and hands it to a
 * ReplyBtnClickListener. A TextWatcher compares the text before and after each edit. A typed "@"
 * opens SearchUsers for a result on the host activity. Deleted mention text removes the matching
 * users from atUsers. addText appends a chosen user as a mention span, with at most 30 users and
 * no repeated ids. setInitData, showSelf and hideSelf all use viewBinding, so they may only be
 * called after onCreateView has run.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.AtMentionTextUtil;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.FragmentCommonReplayBinding;
import com.pelrerio.mobile.android.sns.activity.SearchUsers;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CommonReplayFragment extends Fragment {

    /**
     * Receives the comment id, the reply id, the typed text and the mentioned users when the reply
     * button is pressed.
     */
    public static interface ReplyBtnClickListener {
        /**
         * 点击回复按钮：评论、回复、回复内容、@的用户集合
         * @param replyToComment 评论
         * @param replyToReply 回复
         * @param content 回复内容
         * @param atUsers @的用户集合
         */
        void onReplyBtnClick(String replyToComment, String replyToReply, String content, ArrayList<SnsUser> atUsers);
    }

    /**
     * Edit start offset captured in beforeTextChanged; the later callbacks use it to find the
     * inserted or deleted text.
     */
    private int mStart = -1;// 光标的位置
    String replyToComment;
    String replyToReply;
    ReplyBtnClickListener replyBtnClickListener;
    public FragmentCommonReplayBinding viewBinding;
    /**
     * beforStr is the text snapshot taken before each edit; insertStr and deleteStr are the diffs
     * computed from it.
     */
    private String beforStr = "", deleteStr = "", insertStr = "";
    /**
     * Users mentioned in the current draft, in insertion order; addText caps it at 30 and skips
     * duplicate ids.
     */
    private ArrayList<SnsUser> atUsers = new ArrayList<>();

    public void setReplyBtnClickListener(ReplyBtnClickListener replyBtnClickListener) {
        this.replyBtnClickListener = replyBtnClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        viewBinding = FragmentCommonReplayBinding.inflate(inflater, container, false);
        return viewBinding.rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        //拦截点击事件(不响应任何监听)点击空白区关闭窗口,但是点击中间是不能关闭的
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the binding this fragment so its layout can reach the public click listeners
        // below.
        viewBinding.setFragment(this);
    }


    private void initView() {
        // Any touch on the dimmed background hides the panel and the keyboard.
        viewBinding.replyBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSelf();
                return true;
            }
        });

        viewBinding.replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforStr = s.toString();
                mStart = start;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guards against running after the fragment is detached, since getActivity and
                // getResources are used below.
                if (!isAdded()) return;
                insertStr = AtMentionTextUtil.getInsertStr(mStart, beforStr, s.toString());
                // Only a single typed "@" opens user search; any other insertion goes to
                // handleInsertedText.
                if (!TextUtils.isEmpty(insertStr) && insertStr.equals("@")) {
                    Intent intent = new Intent(getActivity(), SearchUsers.class);
                    intent.putExtra("isAt", true);
                    // The search is started on the activity with request code 3, so the result
                    // arrives in the activity's onActivityResult, not the fragment's.
                    getActivity().startActivityForResult(intent, 3);
                } else if (!TextUtils.isEmpty(insertStr)) {
                    AtMentionTextUtil.handleInsertedText(getActivity());
                }
                // The reply button is clickable and orange only while the text is non-empty, and
                // gray otherwise.
                if (s.length() > 0) {
                    viewBinding.replyButton.setClickable(true);
                    viewBinding.replyButton.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    viewBinding.replyButton.setClickable(false);
                    viewBinding.replyButton.setTextColor(getResources().getColor(R.color.grey_text));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteStr = AtMentionTextUtil.getDeleteStr(mStart, beforStr, s.toString());
                // Users whose mention text fell inside the deleted range are removed from the
                // list.
                atUsers = AtMentionTextUtil.removeDeletedAtUsers(mStart, deleteStr, beforStr, atUsers);

            }
        });
    }


    public View.OnClickListener onReplayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a listener, a tap keeps the text and leaves the panel open.
            if (replyBtnClickListener != null) {
                replyBtnClickListener.onReplyBtnClick(replyToComment, replyToReply, viewBinding.replyEdit.getText().toString(), atUsers);
                // The listener receives this same list object, which is cleared right after the
                // call, so it must use or copy the list before returning.
                atUsers.clear();
                // Clearing the text runs the TextWatcher, which turns the button gray and
                // unclickable again.
                viewBinding.replyEdit.setText(null);//重置
                hideSelf();
            }
        }
    };


    public View.OnClickListener onReplayImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchUsers.class);
            // isAt is false here, which distinguishes the image-button search from one started by
            // typing "@".
            intent.putExtra("isAt", false);
            getActivity().startActivityForResult(intent, 3);
        }
    };

    public void showInput() {
        viewBinding.replyEdit.requestFocus();
        // The keyboard is requested 200 ms later on the Timer's own thread, after the focus
        // request above.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) viewBinding.replyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(viewBinding.replyEdit, 0);
            }
        }, 200);
    }


    public void showSelf() {
        viewBinding.replyEdit.requestFocus();
        showInput();
        // Falls back to the application context when the fragment is not attached.
        viewBinding.replyBackground.startAnimation(AnimationUtils.loadAnimation(getContext() == null ? MyApplication.getInstance() : getContext(), R.anim.reply_backgrand_in));
    }

    public void hideSelf() {
        viewBinding.replyBackground.startAnimation(AnimationUtils.loadAnimation(getContext() == null ? MyApplication.getInstance() : getContext(), R.anim.reply_backgrand_out));
        viewBinding.replyEdit.clearFocus();
        hideInput();
    }

    public void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) viewBinding.replyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(viewBinding.replyEdit.getWindowToken(), 0);
    }

    /**
     * Stores the ids passed back in onReplyBtnClick and sets the input hint; it needs viewBinding
     * to exist.
     */
    public void setInitData(String replyToComment, String replyToReply, String hintText) {
        this.replyToReply = replyToReply;
        this.replyToComment = replyToComment;
        viewBinding.replyEdit.setHint(hintText);
    }

    public void addText(String nickName, String uid, boolean isNeedMain) {
        if (TextUtils.isEmpty(nickName)) return;
        // isNeedMain deletes one trailing char (for example a typed "@") before the mention is
        // added, even if the user is then rejected.
        if (isNeedMain) {
            AtMentionTextUtil.deleteLastChars(viewBinding.replyEdit, 1);
        }

        // At 30 users nothing is added, and a toast says at most 30 people can be mentioned at
        // once.
        if (atUsers.size() >= 30) {
            Toast.makeText(getActivity(), "每次最多可@30人", Toast.LENGTH_SHORT).show();
        } else {
            boolean bool = false;
            for (SnsUser snsUser : atUsers) {
                if (snsUser.getId().equals(uid)) bool = true;
            }
            // Example: with ids A and B already listed, uid C is added and "@C " inserted, while
            // uid B shows the "already mentioned" toast.
            if (atUsers.size() == 0 || !bool) {
                SnsUser SnsUser = new SnsUser();
                SnsUser.setNickName(nickName);
                SnsUser.setId(uid);
                atUsers.add(SnsUser);
                viewBinding.replyEdit.addSpan("@" + nickName + " ");

            } else {
                Toast.makeText(getActivity(), "您已@过此用户！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
