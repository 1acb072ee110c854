/*
 * Screen where the user types a comment and posts it either on a note or as a reply to an existing
 * comment. readIntentExtras picks the mode from the "flag" extra and reads the ids that mode
 * needs. The submit click then routes the typed text into submitNoteComment or submitReplyComment
 * to match that mode. Both build a form map with the comment serialized to JSON by Gson and post
 * it to the SNS host through ApiClient. On a response with state 1 they send local broadcasts so
 * comment lists can refresh, then close the screen; any other state shows a failure toast and
 * keeps the screen open.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;

import java.util.HashMap;
import java.util.Map;

public class WriteCommentActivity extends BaseActivity{
	
	private ImageView backButton;
	private TextView submitButton;
	private EditText commentInput;
	/**
	 * Set only in note mode, from the noteId extra, and sent as blogId.
	 */
	private String noteId;
	/**
	 * Set only in reply mode, from the replytocommentId and replytoreplyId extras.
	 */
	private String replyToCommentId;
	private String replyToReplyId;
	/**
	 * Mode read from the intent. Only "replytoreply" and "replytonote" are acted on; with any
	 * other value, including null, submit does nothing after the empty check.
	 */
	private String flag;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writecomment);
		initViews();
		// The submit listener reads flag and the ids only when it is tapped, so filling them in
		// here, after the listener is built, is early enough.
		readIntentExtras();
	}
	
	
	private  void initViews(){
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton = (TextView)findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentDetail = commentInput.getText().toString();
				// Only an exactly empty string is rejected, with a toast asking for comment text;
				// whitespace-only text is still posted.
				if("".equals(commentDetail)){
					Toast.makeText(WriteCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// Only the content is set on the comment object; the target ids travel as
					// separate form parameters.
					SnsBlogComment snsBlogComment = new SnsBlogComment();
					snsBlogComment.setContent(commentDetail);
					if("replytoreply".equals(flag)){
						submitReplyComment(snsBlogComment,replyToCommentId,replyToReplyId);
					}else if("replytonote".equals(flag)){
						submitNoteComment(snsBlogComment);
					}
				}
			}
		});
		
		// Assigned after the submit listener is built; the listener reads it only on click, by
		// which time it is set.
		commentInput = (EditText)findViewById(R.id.et_inputcomment);
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		if("replytoreply".equals(flag)){
			replyToCommentId = intent.getStringExtra("replytocommentId");
			replyToReplyId = intent.getStringExtra("replytoreplyId");
		}else if("replytonote".equals(flag)){
			noteId = intent.getStringExtra("noteId");
		}
	}
	
	//提交对笔记的评论
	private void submitNoteComment(SnsBlogComment comment){
		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("blogId", noteId);
		// blogComment carries the whole comment object as a Gson JSON string.
		paramsMap.put("blogComment", new Gson().toJson(comment));
		// The HostType ordinal selects the SNS host, and the reply is parsed into
		// SnsBlogCommentsResp before reaching the callback below.
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentCreated", this, paramsMap, SnsBlogCommentsResp.class,
				new ApiCallback<SnsBlogCommentsResp>() {
					@Override
					public void onError(Exception exception, int errorCode) {
						// On a network error the user sees a connection-failed toast, and the
						// screen stays open so the text can be sent again.
						Toast.makeText(WriteCommentActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						Log.i("sssss", "failllll");
					}

					@Override
					public void onSuccess(SnsBlogCommentsResp response) {
						// State 1 means success: toast, the two refresh broadcasts shared with the
						// reply path, then note_comment_success, which only this note path sends,
						// and finally the screen closes.
						if(response.getState() == 1){
							Toast.makeText(WriteCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();  
					        intent.setAction("refreshcommand_to_comment");    
					        // Sent through the application context's LocalBroadcastManager, so
					        // only receivers registered in this process with that manager get it.
					        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);   
					        Intent intent1 = new Intent();  
					        intent1.setAction("refreshcommand_to_commentdetail");    
					        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent1);   
					        LocalBroadcastManager.getInstance(WriteCommentActivity.this);
					       
					        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("note_comment_success"));
							WriteCommentActivity.this.finish();
						}else{
							Toast.makeText(WriteCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						}
						Log.i("ssss", "kkkkkkkkk");
					}

				});
	}
	
	//提交对评论的评论
	private void submitReplyComment(SnsBlogComment comment,String replyToComment,String replyToReply){
		final Map<String, String> paramsMap = new HashMap<String, String>();
		// Both ids come straight from the intent extras and are null if the caller left them out.
		paramsMap.put("replyToComment", replyToComment);
		paramsMap.put("replyToReply",replyToReply);
		paramsMap.put("blogComment", new Gson().toJson(comment));
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentReplied", this, paramsMap, SnsBlogCommentResultResp.class,
				new ApiCallback<SnsBlogCommentResultResp>() {
					@Override
					public void onError(Exception exception, int errorCode) {
						// Failure here is only logged: the user gets no toast and the screen stays
						// open.
						Log.i("sssss", "failllll");
					}

					@Override
					public void onSuccess(SnsBlogCommentResultResp response) {
						Log.i("ssss", "kkkkkkkkk");
						// Same success handling as for notes, minus the note_comment_success
						// broadcast.
						if(response.getState() == 1){
							Toast.makeText(WriteCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();  
					        intent.setAction("refreshcommand_to_comment");    
					        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);   
					        Intent intent1 = new Intent();  
					        intent1.setAction("refreshcommand_to_commentdetail");    
					        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent1);
							WriteCommentActivity.this.finish();
						}else{
							Toast.makeText(WriteCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						}
					}

				});
	}
	
}
