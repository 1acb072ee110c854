/*
 * Shows one comment and its replies, fetched by the comment id passed in the starting intent, and
 * lets the user like, reply to or delete them. onCreate reads the intent extras and calls
 * loadComments, whose network callback hands the response to CommentHandler, which builds a fresh
 * CommentDetailAdapter on every load. Taps on a row choose between a reply dialog and a delete
 * dialog by comparing the comment owner with the logged-in user. A successful reply sends a local
 * broadcast that refreshReceiver turns into a reload, a successful delete reloads directly, and
 * likes change the first row in place without a reload.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.ClickableSpanMovementMethod;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.widget.CommonReplyDialog;
import com.pelrerio.mobile.android.sns.widget.DialogDelete;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single comment thread. The adapter is replaced, not updated, on each load, so the
 * like and reply handlers always act on the list from the most recent response.
 */
public class CommentDetailActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private RecyclerView commentList;
	private CommentDetailAdapter adapter;
	/**
	 * Id of the comment whose thread is shown; read from the "commentId" extra and sent as the
	 * only key besides paging in every reload.
	 */
	private String commentId;
	private String noteId;
	/**
	 * Paging markers copied from each successful response; requests in the shown code always pass
	 * a null indication, so each load starts fresh.
	 */
	private String fromIndication;
	private String toIndication;

	private CommentHandler handler;
	private DialogDelete deleteDialog;
	/**
	 * Written by every tap handler to record whether the tapped comment or reply belongs to the
	 * logged-in user.
	 */
	boolean isOwnComment;
	/**
	 * Used as the width of the bottom-anchored reply and delete dialogs so they span the screen.
	 */
	public int screenWidth;
	private BackClickListener backClickListener;
	/**
	 * Comment passed in as JSON under the "comment" extra; null when that extra is missing or
	 * empty. Only CommentHandler reads it, as fallback content.
	 */
	private SnsBlogComment comment;
	private CommonReplyDialog replyDialog;
	/**
	 * Reloads the whole thread whenever the "refreshcommand_to_commentdetail" local broadcast
	 * arrives, which sendReply sends after a reply succeeds. Registered in onStart and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MainActivity", "接收自定义动态注册广播消息");
            intent.getStringExtra("flag");
            // Refresh type 1 with a null indication requests the first page again, so the new
            // reply appears after the adapter is rebuilt.
            loadComments(1, null);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentdetail);
		// initViews must run before initData, because initData starts a load whose result is
		// posted to the handler created in initViews.
		initViews();
		initData();
		initCallbacks();
	}

	private void initCallbacks() {
	}

	/**
	 * Builds a new delete dialog for each call and binds the given id into its confirm listener,
	 * so confirming deletes exactly the comment or reply that was tapped.
	 */
	public void showDeleteDialog(final String commentId) {
		deleteDialog = new DialogDelete(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts so the progress indicator
				// shown by deleteComment is not hidden behind it.
				deleteDialog.dismiss();
				deleteComment(commentId);
			}
		});
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
			// Window attributes are changed after show() so the dialog sits at the bottom and is
			// as wide as the screen.
			WindowManager.LayoutParams wl = deleteDialog.getWindow().getAttributes();
			wl.gravity = Gravity.BOTTOM;
			wl.width = screenWidth;
			deleteDialog.getWindow().setAttributes(wl);
		} else {
			deleteDialog.dismiss();
		}
	}

	/**
	 * Returns whether a user is logged in; when not, it also opens the login screen, so callers
	 * just stop on false.
	 */
	public boolean checkLogin() {
		boolean isLogin = MyApplication.getOutsaleHelper().isLogin();
		if (!isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		return isLogin;
	}

	/**
	 * Wraps the reply text and mentioned users in a SnsBlogComment serialized as JSON.
	 * replyToComment is the parent comment id and replyToReply is the reply being answered, null
	 * when answering the parent itself.
	 */
	public void postReply(String replyToComment, String replyToReply, String content, ArrayList<SnsUser> communityUsers) {
		Logger.log("replyToComment = " + replyToComment + " ,replyToReply = " + replyToReply + " , blogComment = " + content);
		SnsBlogComment blogComment = new SnsBlogComment();
		blogComment.setContent(content);
		blogComment.setCommunityUsers(communityUsers);
		// checkLogin is evaluated first, so a logged-out user is sent to login even when
		// replyToComment is empty; an empty parent id sends nothing.
		if (checkLogin() && !TextUtils.isEmpty(replyToComment)) {
			showProgress();
			Map<String, String> paramMap = new HashMap<>();
			paramMap.put("replyToComment", replyToComment);
			paramMap.put("replyToReply", replyToReply);
			paramMap.put("blogComment", new Gson().toJson(blogComment));
			sendReply(paramMap);
		}
	}

    /**
     * Posts the reply form. On state 1 it shows the server message or a default toast, broadcasts
     * the refresh action handled by refreshReceiver, and records an analytics event for the note
     * id; on other states it only shows the server message if there is one.
     */
    private void sendReply(Map<String,String> map) {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
        		"blogcomment/blogCommentReplied",
                this,
                map,
                SnsBlogCommentResultResp.class,
                new ApiCallback<SnsBlogCommentResultResp>() {

            @Override
            public void onError(Exception e, int code) {
                // Failures only hide the progress indicator; the user gets no message and the
                // dialog content is not restored.
                dismissProgress();
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp result) {
                dismissProgress();
                // A null result is ignored after hiding progress, so nothing is shown to the user.
                if (result != null) {
                    if (result.getState() == 1) {
                        if(!TextUtils.isEmpty(result.getMsg())){
                            Toast.makeText(CommentDetailActivity.this, result.getMsg(),  Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(CommentDetailActivity.this, "评论成功！",  Toast.LENGTH_SHORT).show();
                        }
                        Intent dataIntent = new Intent();
                        dataIntent.setAction("refreshcommand_to_commentdetail");
                        // The broadcast is sent through the application-wide
                        // LocalBroadcastManager, so it reaches this activity's own receiver and
                        // any other local listener for the same action.
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(dataIntent);
                    	AnalticUtils.getInstance(CommentDetailActivity.this).trackCommentPost(noteId,null,null,UserManager.getInstance().getUserId(),null);
                    } else {
                        if(!TextUtils.isEmpty(result.getMsg())){
                            Toast.makeText(CommentDetailActivity.this, result.getMsg(),  Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });

    }

    /**
     * Sets up the handler, the back button and a vertical RecyclerView; no adapter is attached
     * until the first load succeeds.
     */
    private void initViews() {
    	screenWidth = AppUtils.getScreenWidth(this);
    	handler = new CommentHandler();
    	backClickListener = new BackClickListener();
    	backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tittle);
        commentList = (RecyclerView) findViewById(R.id.rv_commentlist);
        commentList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Reads the note id, comment id and optional comment JSON from the intent, then starts the
     * first load.
     */
    private void initData() {
    	Intent intent = getIntent();
    	noteId = intent.getStringExtra("noteId");
    	commentId = intent.getStringExtra("commentId");
    	String model = intent.getStringExtra("comment");
    	if(!TextUtils.isEmpty(model)){
    		// A TypeToken is used to give Gson the target type; parsing happens only when the
    		// extra is non-empty, so comment stays null otherwise.
    		comment = new Gson().fromJson(model, new TypeToken<SnsBlogComment>(){}.getType());
    	}
    	loadComments(1,null);
    	
    }
    
    
    
    /**
     * Requests up to 1000 replies for commentId in one page. Only a non-empty result is posted to
     * the handler as message 0 with the refresh type in arg1; a zero state or null list shows a
     * failure alert, and an empty list shows an alert that the comment no longer exists.
     */
    private void loadComments(int refreshType, String indication) {
    	Map<String,String> paramMap = new HashMap<>();
    	paramMap.put("commentId", commentId);
    	Gson gson = new Gson();
    	FlowPageParam pageParams = new FlowPageParam();
    	// A page size of 1000 means the whole thread is normally fetched at once, which is why
    	// later loads never pass an indication.
    	pageParams.setPageSize(1000);
    	pageParams.setIndication(indication);
    	pageParams.setRefreshNew(refreshType);
    	paramMap.put("pageParam", gson.toJson(pageParams));
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
        		"blogcomment/blogCommentReplies",
                this,
                paramMap,
                SnsBlogCommentsResp.class,
                new ApiCallback<SnsBlogCommentsResp>() {

            @Override
            public void onError(Exception e, int code) {
                dismissProgress();
                Log.i("sssss", "failllll");
            }

              @Override
            public void onSuccess(SnsBlogCommentsResp result) {
                dismissProgress();
                Log.i("ssss", "kkkkkkkkk");
                // result is dereferenced directly, so this callback assumes the client never
                // passes a null response on success.
                if (result.getState() == 0 || result.getComments() == null) {
                    showAlert("获取评论失败");
                } else {
                	if (result.getComments().size() == 0) {
						showAlert("该条评论不存在了！");
					} else {
	                	fromIndication = result.getFromIndication();
	                	toIndication = result.getToIndication();
	                	// The response goes through the handler so the adapter is built inside
	                	// handleMessage; the handler was created on the main thread in initViews.
	                	Message message = handler.obtainMessage();
	                	message.what = 0;
	                	message.arg1 = refreshType;
	                	message.obj = result;
	                	handler.sendMessage(message);
	                }
                }

            }
        });

    }

    @Override
    protected void onStart() {
    	super.onStart();
    	Log.e("MainActivity", "注册广播事件");
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("refreshcommand_to_commentdetail");
    	//注册本地广播监听器
    	LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, intentFilter);
    	
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }

   /**
    * Sends a like for the given comment and, when the state is 1, calls updateLikeState("like"),
    * which changes the first row's flag and count locally instead of reloading. Errors are only
    * logged.
    */
   private void likeComment(String commentId) {
	   Map<String,String> paramMap = new HashMap<>();
	   paramMap.put("commentId", commentId);
	   ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
       		"blogcomment/blogCommentLiked",
               this,
               paramMap,
               SnsBlogCommentResultResp.class,
               new ApiCallback<SnsBlogCommentResultResp>() {

           @Override
           public void onError(Exception e, int code) {
        	   Log.i("sssss", "failllll");
           }

             @Override
           public void onSuccess(SnsBlogCommentResultResp result) {
            	 Log.i("ssss", "kkkkkkkkk");
                 if (result.getState() == 1) {
                	adapter.updateLikeState("like");
                 }

           }
       }); 
   }
   
   /**
    * Mirror of likeComment for removing a like; on state 1 the first row's count is reduced by one
    * and its flag cleared.
    */
   private void unlikeComment(String commentId) {
	   Map<String,String> paramMap = new HashMap<>();
	   paramMap.put("commentId", commentId);
	   ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
       		"blogcomment/blogCommentUnLiked",
               this,
               paramMap,
               SnsBlogCommentResultResp.class,
               new ApiCallback<SnsBlogCommentResultResp>() {

           @Override
           public void onError(Exception e, int code) {
        	   Log.i("sssss", "failllll");
           }

             @Override
           public void onSuccess(SnsBlogCommentResultResp result) {
            	 Log.i("ssss", "kkkkkkkkk");
                 if (result.getState() == 1) {
                	adapter.updateLikeState("unlike");
                 }

           }
       }); 
   }
   
   /**
    * Deletes a comment or reply by id. State 0 shows a failure toast; any other state reloads the
    * thread from the first page so the removed item disappears.
    */
   private void deleteComment(String commentId) {
	   Map<String,String> paramMap = new HashMap<>();
	   paramMap.put("commentId", commentId);
	   showProgress();
	   ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
       		"blogcomment/blogCommentDeleted",
               this,
               paramMap,
               SnsBlogCommentsResp.class,
               new ApiCallback<SnsBlogCommentsResp>() {

           @Override
           public void onError(Exception e, int code) {
               dismissProgress();
           }

             @Override
           public void onSuccess(SnsBlogCommentsResp result) {
                 dismissProgress();
                 if (result.getState() == 0) {
                	 Toast.makeText(CommentDetailActivity.this, "评论删除失败！", Toast.LENGTH_SHORT).show();
                 } else {
                	 loadComments(1,null);
                 }
           }
       }); 
   }
   
   /**
    * Reuses one reply dialog, loading it with the target ids and the prompt text. The click
    * listener is replaced on every call so it always posts against the latest targets.
    */
   public void showReplyDialog(String replyToComment, String replyToReply, String replyContent) {
       if (replyDialog == null) {
           replyDialog = new CommonReplyDialog(this);
       }
       replyDialog.setInitData(replyToComment, replyToReply, replyContent);
       replyDialog.setReplyBtnClickListener(new CommonReplyDialog.ReplyBtnClickListener() {
           @Override
           public void onReplyBtnClick(String replyToComment, String replyToReply, String replyContent, ArrayList<SnsUser> communityUsers) {
               // Whitespace-only input is rejected with a toast and never reaches postReply;
               // replyContent is assumed non-null here.
               if (!TextUtils.isEmpty(replyContent.trim())) {
                   postReply(replyToComment, replyToReply, replyContent, communityUsers);
               } else {
                   AppUtils.showAppToast("评论不能为空哦");
               }
           }
       });
       // A second call while the dialog is visible closes it rather than showing it again.
       if (!replyDialog.isShowing()) {
           replyDialog.show();

           WindowManager.LayoutParams wl = replyDialog.getWindow().getAttributes();
           wl.gravity = Gravity.BOTTOM;
           wl.width = screenWidth;
           replyDialog.getWindow().setAttributes(wl);
       } else {
           replyDialog.dismiss();
       }
   }
    
    /**
     * Turns message 0 from loadComments into a new adapter; other message codes are ignored.
     */
    private class CommentHandler extends Handler {
         @Override
         public void handleMessage(Message msg) {
	         switch(msg.what) {
		         case 0:
		        	 SnsBlogCommentsResp result = (SnsBlogCommentsResp) msg.obj;
		        	 // When the response has no comments but the activity was started with a
		        	 // comment, a copy of that comment without replies is shown as the only row.
		        	 if((result.getComments() == null || result.getComments().size() == 0) && comment!=null){
		        		 //数据出错时可能会找不到父评论
		        		 List<SnsBlogComment> list=new ArrayList<SnsBlogComment>();
		        		 SnsBlogComment temp=new SnsBlogComment();
		        		 temp.setContent(comment.getContent());
		        		 temp.setCreatedTime(comment.getCreatedTime());
		        		 temp.setCurrentUserLike(comment.getCurrentUserLike());
		        		 temp.setOwner(comment.getOwner());
		        		 temp.setReplies(null);
		        		 temp.setId(comment.getId());
		        		 temp.setReplyTo(comment.getReplyTo());
		        		 temp.setCommentOn(comment.getCommentOn());
		        		 temp.setLikeCount(comment.getLikeCount());
		        		 temp.setLikeCount(comment.getLikeCount());
		        		 list.add(temp);
		        		 result.setComments(list);
		        	 }
		        	
		        	 // A new adapter replaces the old one on each load, which also resets scroll
		        	 // position to the top.
		        	 commentList.setAdapter(adapter = new CommentDetailAdapter(CommentDetailActivity.this, result.getComments()));
		        	 break;
		         default:
		        	 break;	
	         }
         }
    }
  
    /**
     * Renders each comment with its owner, like state and nested replies. Position 0 is the parent
     * comment; updateLikeState changes only that item.
     */
    private class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    	private Context context;
    	private List<SnsBlogComment> comments;
    	private LayoutInflater inflater;
    	/**
    	 * The two view types are reported by getItemViewType but onCreateViewHolder inflates the
    	 * same layout for both.
    	 */
    	private int TYPE_FIRST = 0;
    	private int TYPE_NORMAL = 1;
    	
    	public CommentDetailAdapter(Context context, List<SnsBlogComment> comments) {
    		super();
    		this.inflater = LayoutInflater.from(context);
    		this.context = context;
    		this.comments = comments;
    	}
    	
    	/**
    	 * "like" sets the first comment's flag to 1 and adds one to its count; any other value
    	 * sets the flag to 0 and subtracts one. For example a count of 5 becomes 6 after a like
    	 * and 4 after an unlike.
    	 */
    	public void updateLikeState(String type) {
    		if ("like".equals(type)) {
    			comments.get(0).setCurrentUserLike(1);
    			comments.get(0).setLikeCount(comments.get(0).getLikeCount()+1);
    		} else {
    			comments.get(0).setCurrentUserLike(0);
    			comments.get(0).setLikeCount(comments.get(0).getLikeCount()-1);
    		}
    		// Broadcasts "refreshcommand_to_comment" so other screens listening for that action
    		// can refresh, then redraws all rows.
    		Intent intent = new Intent();
			intent.setAction("refreshcommand_to_comment");
			LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    		notifyDataSetChanged();
    	}
    	

    	
    	@Override
    	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    		return new CommentViewHolder(inflater.inflate(R.layout.view_comment_first, parent, false));
    	}

    	/**
    	 * Binds the owner's badge, avatar, name, like state, time and content, wires the
    	 * reply/delete taps, and rebuilds the nested reply rows from scratch.
    	 */
    	@Override
    	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    		final SnsBlogComment comment = comments.get(position);
    		// The owner's role type is compared with enum ordinals; COMMON and any unmatched type
    		// hide the badge, the three certified types show their own drawable.
    		int type = comment.getOwner().getType();
    		if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
    			((CommentViewHolder)holder).vIcon.setVisibility(View.GONE);
    		} else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
    			((CommentViewHolder)holder).vIcon.setVisibility(View.VISIBLE);
    			Picasso.with(context).load(R.drawable.v_gov).into(((CommentViewHolder)holder).vIcon);
    		} else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
    			((CommentViewHolder)holder).vIcon.setVisibility(View.VISIBLE);
    			Picasso.with(context).load(R.drawable.v_kol).into(((CommentViewHolder)holder).vIcon);
    		} else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
    			((CommentViewHolder)holder).vIcon.setVisibility(View.VISIBLE);
    			Picasso.with(context).load(R.drawable.v_pgc).into(((CommentViewHolder)holder).vIcon);
    		} else {
    			((CommentViewHolder)holder).vIcon.setVisibility(View.GONE);
    		}
    		// The avatar loads only when the URL is non-null and non-empty; RGB_565 drops the
    		// alpha channel and uses half the memory of ARGB_8888.
    		if(comment.getOwner().getAvatarImage() != null && !"".equals(comment.getOwner().getAvatarImage())){
                Picasso.with(context).load(comment.getOwner().getAvatarImage()).config(Bitmap.Config.RGB_565).into(((CommentViewHolder)holder).avatarView);
            }
    		((CommentViewHolder)holder).avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(context, UserDetailActivity.class);
	                 intent.putExtra("userId", comment.getOwner().getId());
	                 context.startActivity(intent);
				}
			});
    		((CommentViewHolder)holder).nameView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(context, UserDetailActivity.class);
	                 intent.putExtra("userId", comment.getOwner().getId());
	                 context.startActivity(intent);
				}
			});
    		// The selected state of likeIcon doubles as the record of whether the user has liked
    		// this comment, and the like click handler reads it back to pick like or unlike.
    		if (comment.getCurrentUserLike() == 1 ) {
    			((CommentViewHolder)holder).likeIcon.setSelected(true); 
    		} else {
    			((CommentViewHolder)holder).likeIcon.setSelected(false);
    		}
    		((CommentViewHolder)holder).likeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CommentViewHolder)holder).likeIcon.isSelected()) {
						unlikeComment(comment.getId());
					} else {
						likeComment(comment.getId());
					}
						
				}
			});
    		((CommentViewHolder)holder).nameView.setText(comment.getOwner().getNickName());
    		((CommentViewHolder)holder).likeCountView.setText(comment.getLikeCount()+"");
    		((CommentViewHolder)holder).timeView.setText(FormatUtils.formatRelativeTime(comment.getCreatedTime()));
    		((CommentViewHolder)holder).replyLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
    		// The reply icon stays visible for logged-out users and for others' comments, and is
    		// hidden only on the user's own comment.
    		String userId = UserManager.getInstance().getUserId();
		     if (userId == null || "".equals(userId) || !userId.equals(comment.getOwner().getId())) {
		     	((CommentViewHolder)holder).replyIcon.setVisibility(View.VISIBLE);
		     	
		     } else {
		     	((CommentViewHolder)holder).replyIcon.setVisibility(View.GONE);
		      }
		     ((CommentViewHolder)holder).replyIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Own comment opens the delete dialog; anyone else's opens the reply dialog
					// with no replyToReply and a prompt of the owner's nickname, or login name
					// when the nickname is null.
					String userId = UserManager.getInstance().getUserId();
	                boolean isOwnComment;
	                if (userId == null || "".equals(userId) || !userId.equals(comment.getOwner().getId())) {
	                    isOwnComment = false;
	                } else {
	                    isOwnComment = true;
	                }
	                CommentDetailActivity.this.isOwnComment = isOwnComment;
	                if(!isOwnComment){
	                    showReplyDialog(comment.getId(), null, ("回复" + (comment.getOwner().getNickName() == null ? comment.getOwner().getLoginName() : comment.getOwner().getNickName())));
	                }else{
	                	showDeleteDialog(comment.getId());
	                }
				}
			 });
		     ((CommentViewHolder)holder).contentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Same choice as the reply icon, so tapping the text of one's own comment
					 // also offers delete.
					 String userId = UserManager.getInstance().getUserId();
	                boolean isOwnComment;
	                if (userId == null || "".equals(userId) || !userId.equals(comment.getOwner().getId())) {
	                    isOwnComment = false;
	                } else {
	                    isOwnComment = true;
	                }
	                CommentDetailActivity.this.isOwnComment = isOwnComment;
	                if(!isOwnComment){
	                   showReplyDialog(comment.getId(), null, ("回复" + (comment.getOwner().getNickName() == null ? comment.getOwner().getLoginName() : comment.getOwner().getNickName())));
	                }else{
	                	showDeleteDialog(comment.getId());
	                }
				}
			 });
     
            // Mentions in the content are turned into spans using the comment's community users
            // list.
            SpannableString spanString;
            if (comment != null) {
                spanString = MentionSpanUtils.getSpanString(context, comment.getContent(), null, comment.getCommunityUsers());
            } else {
                spanString = MentionSpanUtils.getSpanString(context, comment.getContent(), null, null);
            }
           ((CommentViewHolder)holder).contentView.setText(spanString);
           ((CommentViewHolder)holder).contentView.setMovementMethod(LinkMovementMethod.getInstance());
           // The touch listener is attached only when the content is non-empty.
           if(!TextUtils.isEmpty(comment.getContent())) {
            	((CommentViewHolder)holder).contentView.setOnTouchListener(new LinkTouchListener());
           }
    		
    		// The reply container is cleared before adding rows, so a rebind after
    		// notifyDataSetChanged does not duplicate replies.
    		if (comment.getReplies() != null && comment.getReplies().size() > 0) {
    			((CommentViewHolder)holder).replyContainer.setVisibility(View.VISIBLE);
    			((CommentViewHolder)holder).replyContainer.removeAllViews();
    			for (int i = 0; i < comment.getReplies().size(); i++) {
    				// Each reply gets its own inflated row, created on every bind rather than
    				// recycled.
    				View itemView = LayoutInflater.from(context).inflate(R.layout.view_replytoreply, null);
    				final SnsBlogComment comment1 = comment.getReplies().get(i);
    				String replyName;
    				// Names fall back to the login name when the nickname is null; the same rule
    				// is used for the user being replied to.
    				if (comment1.getOwner().getNickName() == null) {
    					replyName = comment1.getOwner().getLoginName();
    				} else {
    					replyName = comment1.getOwner().getNickName();
    				}
    				String replyToReplyName;
    				if (comment1.getReplyTo().getNickName() == null) {
    					replyToReplyName = comment1.getReplyTo().getLoginName();
    				} else {
    					replyToReplyName = comment1.getReplyTo().getNickName();
    				}
    				// Built as "name 回复 target:content"; the span offsets below depend on this
    				// exact layout.
    				String replyContent = replyName + " 回复 " + replyToReplyName + ":" + comment1.getContent() ;
    				TextView tv = (TextView) itemView.findViewById(R.id.reply_content);
                    SpannableString spanString1;
                    if (comment1 != null) {
                        spanString1 = MentionSpanUtils.getSpanString(context, replyContent, null, comment1.getCommunityUsers());
                    } else {
                        spanString1 = MentionSpanUtils.getSpanString(context, replyContent, null, null);
                    }
                    // This movement method is replaced further down by the
                    // ClickableSpanMovementMethod, which is the one active on the row.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    if (!TextUtils.isEmpty(replyContent))
                        tv.setOnTouchListener(new LinkTouchListener());
    				// replyName is the prefix of replyContent, so indexOf gives 0 and the end is
    				// its length. For example "Ann 回复 Bob:hi" gives a span over 0..3.
    				int startpostion1 = replyContent.indexOf(replyName);
    				int endposition1 = startpostion1 + replyName.length();
    				spanString1.setSpan(new UserClickableSpan(comment1.getOwner().getId()), startpostion1, endposition1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				if(replyToReplyName != null && !"".equals(replyToReplyName)){
    					// Adding 4 skips the separator " 回复 " (space, two characters, space). With
    					// "Ann" the target span starts at 7 and "Bob" ends at 10.
    					int startpostion2 = endposition1 + 4;
        				int endposition2 = startpostion2 + replyToReplyName.length();
        				spanString1.setSpan(new UserClickableSpan(comment1.getReplyTo().getId()), startpostion2, endposition2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}
                    tv.setText(spanString1);
                    ClickableSpanMovementMethod tmpMovementMethod = new ClickableSpanMovementMethod();
                    // A tap on the reply text outside a name span runs the same choice as tapping
                    // the row: delete one's own reply, or reply to it.
                    tmpMovementMethod.setListener(new ClickableSpanMovementMethod.OnEmptyAreaTouchListener() {

                        @Override
                        public void onEmptyAreaTouched() {
                            String userId = UserManager.getInstance().getUserId();
                            boolean isOwnComment;
                            if (userId == null || "".equals(userId) || !userId.equals(comment1.getOwner().getId())) {
                                isOwnComment = false;
                            } else {
                                isOwnComment = true;
                            }
                            CommentDetailActivity.this.isOwnComment = isOwnComment;
                            if(!isOwnComment){
                                // When answering a nested reply the parent comment id is sent as
                                // replyToComment and the reply's id as replyToReply.
                                showReplyDialog(comment.getId(), comment1.getId(), ("回复" + (comment1.getOwner().getNickName() == null ? comment1.getOwner().getLoginName() : comment1.getOwner().getNickName())));
                            }else{
                            	
                            	showDeleteDialog(comment1.getId());
                            }
                        }
                    });
                    tv.setMovementMethod(tmpMovementMethod);
    				itemView.setOnClickListener(new OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						
    						String userId = UserManager.getInstance().getUserId();
    	                    boolean isOwnComment;
    	                    if (userId == null || "".equals(userId) || !userId.equals(comment1.getOwner().getId())) {
    	                        isOwnComment = false;
    	                    } else {
    	                        isOwnComment = true;
    	                    }
    	                    CommentDetailActivity.this.isOwnComment = isOwnComment;
    	                    if(!isOwnComment){
    	                        showReplyDialog(comment.getId(), comment1.getId(), ("回复" + (comment1.getOwner().getNickName() == null ? comment1.getOwner().getLoginName() : comment1.getOwner().getNickName())));
    	                    }else{
    	                    	showDeleteDialog(comment1.getId());
    	                    }
    						
    					}
    				});
    				((CommentViewHolder)holder).replyContainer.addView(itemView);
    			}
    		} else {
    			((CommentViewHolder)holder).replyContainer.setVisibility(View.GONE);
    		}
    	}

    	@Override
    	public int getItemViewType(int position) {
    		// Only distinguishes the first row; both types are bound the same way.
    		return position == 0 ? TYPE_FIRST : TYPE_NORMAL;
    	}

    	@Override
    	public int getItemCount() {
    		// A null list yields zero rows rather than a crash.
    		return comments == null ? 0 : comments.size();
    	}

        /**
         * 用来处理回复中可点击用户名的类
         */
        private class UserClickableSpan extends ClickableSpan{


            private String userId;
            /**
             * Each span holds the id of the user it links to, so the owner name and the replied-to
             * name open different profiles.
             */
            public UserClickableSpan(String userId) {
                this.userId = userId;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue_username));
            }
        };
    	
    	/**
    	 * Caches the views of the view_comment_first layout so binding does not repeat the
    	 * lookups.
    	 */
    	public class CommentViewHolder extends RecyclerView.ViewHolder {
    		private RoundImageView avatarView;
    		private TextView nameView;
    		private TextView timeView;
    		private RelativeLayout likeLayout;
    		private TextView likeCountView;
    		private TextView contentView;
    		private RelativeLayout replyLayout;
    		private LinearLayout replyContainer;
    		private ImageView likeIcon;
    		private ImageView replyIcon;
    	    private ImageView vIcon;

    		public CommentViewHolder(View itemView) {
    			super(itemView);
    			avatarView = (RoundImageView) itemView.findViewById(R.id.home_userhead);
    			nameView = (TextView) itemView.findViewById(R.id.username);
    			timeView = (TextView) itemView.findViewById(R.id.publishtime);
    			likeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_like);
    			likeCountView = (TextView) itemView.findViewById(R.id.likenum);
    			contentView = (TextView) itemView.findViewById(R.id.first_commen);
    			replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_homecomment);
    			replyContainer = (LinearLayout) itemView.findViewById(R.id.ll_reply);
    			likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
    			vIcon=(ImageView)itemView.findViewById(R.id.iv_v);
    			replyIcon = (ImageView) itemView.findViewById(R.id.iv_reply);
    		}
    	}
    }
    
    

    
    /**
     * Only the rl_back view finishes the activity; any other view id given this listener does
     * nothing.
     */
    private class BackClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
	        case R.id.rl_back:
	        	finish();
	        	break;
	        default:
	        	break;
			}
		}
	};
	
}
