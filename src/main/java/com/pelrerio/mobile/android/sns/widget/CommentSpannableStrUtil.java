/*
 * Builds the rich-text line for one reply under a comment: the owner's nickname, then either "回复"
 * with the replied-to nickname or nothing, then " : ", then the comment body with its mentions.
 * Each nickname gets a NameColorClickableSpan that draws it blue with no underline and opens
 * UserDetailActivity for that uid when tapped. DarkColorCharacterStyle grays the "回复" word. The
 * nickname spans hold the activity only weakly, so a tap after the activity is gone does nothing.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

import java.lang.ref.WeakReference;

public class CommentSpannableStrUtil {

	/**
	 * 回复回复的textview
	 */
	static public TextView setReplyToReplyView(final Activity activity, SnsBlogComment mGroupItem, SnsBlogComment commentModel, LinearLayout ly_replyContainer) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp, and the bottom margin is zero.
		params.setMargins(10, 10, 10, 0);
		// attachToRoot is false, so the container only supplies layout params and the caller must
		// add the returned TextView itself.
		final TextView tx = (TextView) activity.getLayoutInflater().inflate(R.layout.view_note_detail_footer_comment_reply_reply, ly_replyContainer,
				false);
		tx.setLayoutParams(params);
		String ownerNickname = commentModel.getOwner().getNickName();
		String ownerUid = commentModel.getOwner().getId();
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		// LinkMovementMethod is what passes taps on the text to each ClickableSpan's onClick.
		tx.setMovementMethod(LinkMovementMethod.getInstance());
		// The "A回复B" form is used only when a reply target with a non-empty nickname exists;
		// otherwise the prefix is just "A : ".
		if (commentModel.getReplyTo() != null && !TextUtils.isEmpty(commentModel.getReplyTo().getNickName())) {
			// ownerNickname 回复 replayNickName
			String replayNickName = commentModel.getReplyTo().getNickName();
			String replayuserId = commentModel.getReplyTo().getId();
			builder.append(ownerNickname + "回复" + replayNickName + " : ");
			final NameColorClickableSpan ownerDark = new NameColorClickableSpan(activity, ownerUid);
			// Offsets depend on "回复" being two chars. With owner "Ann" and target "Bob" the text
			// is "Ann回复Bob : ", giving the owner span 0–3, the gray span 3–5 and the target span
			// 5–8.
			builder.setSpan(new WeakReference<NameColorClickableSpan>(ownerDark).get(), 0, ownerNickname.length(), 0);
			final NameColorClickableSpan replayDark = new NameColorClickableSpan(activity, replayuserId);
			builder.setSpan(new WeakReference<NameColorClickableSpan>(replayDark).get(), ownerNickname.length() + 2, ownerNickname.length()
					+ 2 + replayNickName.length(), 0);
			final DarkColorCharacterStyle holo = new DarkColorCharacterStyle(activity);
			builder.setSpan(new WeakReference<DarkColorCharacterStyle>(holo).get(), ownerNickname.length(), ownerNickname.length() + 2, 0);
		} else {
			builder.append(ownerNickname + " : ");
			final NameColorClickableSpan ownerDark = new NameColorClickableSpan(activity, ownerUid);
			builder.setSpan(new WeakReference<NameColorClickableSpan>(ownerDark).get(), 0, ownerNickname.length(), 0);
		}
		// Mention spans are built from the comment's community user list and appended after the
		// prefix, so the prefix offsets above stay valid.
		SpannableString contentStr = MentionSpanUtils.buildMentionSpannable(activity, commentModel.getContent(), null, commentModel.getCommunityUsers());

		tx.setMovementMethod(LinkMovementMethod.getInstance());
		// LinkTouchListener is attached only when the parent comment's own content is non-empty.
		if (!TextUtils.isEmpty(mGroupItem.getContent())) {
			tx.setOnTouchListener(new LinkTouchListener());
		}
		builder.append(contentStr);
		// BufferType.SPANNABLE keeps the spans on the text so that they stay clickable.
		tx.setText(new WeakReference<SpannableStringBuilder>(builder).get(), TextView.BufferType.SPANNABLE);
		return tx;
	}

	/**
	 * Nickname span: its tap handler and its colouring both read the activity through a weak
	 * reference.
	 */
	public static class NameColorClickableSpan extends ClickableSpan {

		private String uid;
		WeakReference<Activity> actSoft;

		public NameColorClickableSpan(Activity activity, String uid) {
			this.uid = uid;
			actSoft = new WeakReference<Activity>(activity);
		}

		@Override
		public void onClick(View widget) {
			// Does nothing when the uid is empty or the activity has been collected.
			if (!TextUtils.isEmpty(uid) && actSoft.get() != null) {
				Intent it = new Intent(actSoft.get(), UserDetailActivity.class);
				it.putExtra("userId", uid);
				actSoft.get().startActivity(it);
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the default link colour and underline; these are overridden only while
			// the activity is still reachable.
			super.updateDrawState(ds);
			if (actSoft.get() != null) {
				ds.setColor(actSoft.get().getResources().getColor(R.color.blue_username));
				ds.setUnderlineText(false);

			}
		}
	}

	/**
	 * Paints its range gray; unlike the nickname span, it holds the context with a strong
	 * reference.
	 */
	public static class DarkColorCharacterStyle extends CharacterStyle {
		private Context context;

		public DarkColorCharacterStyle(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			textPaint.setColor(context.getResources().getColor(R.color.colorGray));
		}
	}

}
