/*
 * Resolves Android data-binding lookups for this module's layouts: a root view tag string becomes
 * a layout resource id, a layout id plus an inflated view becomes the matching generated binding,
 * and a numeric binding-variable id becomes its name. Every tag accepted by getLayoutId maps to a
 * layout id that getDataBinder has a case for, so the two methods line up one to one over the same
 * 22 layouts. The only shared data is the static name array in the nested holder class; the mapper
 * itself keeps no instance state.
 */
package android.databinding;

import android.view.View;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.ActivityMsgListBinding;
import com.pelrerio.mobile.android.outsale.databinding.CommonRecyclerFragmentBinding;
import com.pelrerio.mobile.android.outsale.databinding.CommonTitleBarBinding;
import com.pelrerio.mobile.android.outsale.databinding.CommonVideoViewBinding;
import com.pelrerio.mobile.android.outsale.databinding.FragmentCommonReplayBinding;
import com.pelrerio.mobile.android.outsale.databinding.FragmentFeedBackBinding;
import com.pelrerio.mobile.android.outsale.databinding.FragmentMyCommentDataBinding;
import com.pelrerio.mobile.android.outsale.databinding.FragmentNoteBlogDetailBinding;
import com.pelrerio.mobile.android.outsale.databinding.FragmentNoteVueDetailBinding;
import com.pelrerio.mobile.android.outsale.databinding.ItemFollowLvBinding;
import com.pelrerio.mobile.android.outsale.databinding.MsgDetailItemBinding;
import com.pelrerio.mobile.android.outsale.databinding.MsgListItemBinding;
import com.pelrerio.mobile.android.outsale.databinding.MyCommentItemBinding;
import com.pelrerio.mobile.android.outsale.databinding.ItemNoteBlogDetailBinding;
import com.pelrerio.mobile.android.outsale.databinding.ItemNoteVueDetailCommentBinding;
import com.pelrerio.mobile.android.outsale.databinding.ItemRewardLvBinding;
import com.pelrerio.mobile.android.outsale.databinding.ViewCommonRecyclerviewBinding;
import com.pelrerio.mobile.android.outsale.databinding.ViewNoteBlogDetailFooterBinding;
import com.pelrerio.mobile.android.outsale.databinding.NoteBlogDetailHeaderBinding;
import com.pelrerio.mobile.android.outsale.databinding.NoteDetailFooterCommentReplyBinding;
import com.pelrerio.mobile.android.outsale.databinding.WarpCommonVideoViewBinding;
import com.pelrerio.mobile.android.outsale.databinding.VueDetailRewardBinding;

/**
 * Maps the data-bound layouts of this module to their generated bindings.
 */
class DataBinderMapper {
    /**
     * Nested holder for the variable-name table; as a static nested class it is initialised on
     * first use, which is the first call to convertBrIdToString.
     */
    private static class InnerBrLookup {
        /**
         * The position of each name is its numeric id, so order matters: index 0 is "_all", 1 is
         * "adapter" and 29 is "position". Inserting or removing a name shifts every id after it.
         * The array holds 40 names, so valid ids are 0 through 39.
         */
        static String[] sKeys = new String[] {"_all","adapter","category","commNo","comment","commentInt","content","coverUrl","duration","flag","followText","fragCommonReplay","hasComms","hasData","hasLable","isCollected","isFollowed","isLiked","isMood","isMySelf","isShowCtrBar","isShowFull","isVideo","lineCount","lvIcon","mediaContent","mediaType","playStateIcon","playUrl","position","presenter","rewordNo","screen","screenWidth","snsBlog","snsBlogComment","subContent","type","videoView","viewHolder"};
    }
    static final int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Picks the generated binding class by exact layout id and calls its static bind with the given
   * root view and component. The case labels and getLayoutId's return values cover the same set of
   * layouts, so an id from that method always finds a case here. An id with no case, including 0,
   * leaves the result null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Stays null unless a case below matches, so callers must handle a null result for unknown
    // layouts.
    ViewDataBinding binding = null;
    switch(layoutId) {
        case  R.layout.activity_msg_list:
            binding = ActivityMsgListBinding.bind(view, bindingComponent);
            break;
        case  R.layout.common_recycler_fragment:
            binding = CommonRecyclerFragmentBinding.bind(view, bindingComponent);
            break;
        case  R.layout.common_title_bar:
            binding = CommonTitleBarBinding.bind(view, bindingComponent);
            break;
        case  R.layout.common_video_view:
            binding = CommonVideoViewBinding.bind(view, bindingComponent);
            break;
        case  R.layout.fragment_common_replay:
            binding = FragmentCommonReplayBinding.bind(view, bindingComponent);
            break;
        case  R.layout.fragment_feed_back:
            binding = FragmentFeedBackBinding.bind(view, bindingComponent);
            break;
        case  R.layout.fragment_my_comment_data:
            binding = FragmentMyCommentDataBinding.bind(view, bindingComponent);
            break;
        case  R.layout.fragment_note_blog_detail:
            binding = FragmentNoteBlogDetailBinding.bind(view, bindingComponent);
            break;
        case  R.layout.fragment_note_vue_detail:
            binding = FragmentNoteVueDetailBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_follow_lv:
            binding = ItemFollowLvBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_msg_detail_lv:
            binding = MsgDetailItemBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_msg_list_view:
            binding = MsgListItemBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_my_comment:
            binding = MyCommentItemBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_note_blog_detail:
            binding = ItemNoteBlogDetailBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_note_vue_detail_comment:
            binding = ItemNoteVueDetailCommentBinding.bind(view, bindingComponent);
            break;
        case  R.layout.item_reward_lv:
            binding = ItemRewardLvBinding.bind(view, bindingComponent);
            break;
        case  R.layout.view_common_recyclerview:
            binding = ViewCommonRecyclerviewBinding.bind(view, bindingComponent);
            break;
        case  R.layout.view_note_blog_detail_footer:
            binding = ViewNoteBlogDetailFooterBinding.bind(view, bindingComponent);
            break;
        case  R.layout.view_note_blog_detail_header:
            binding = NoteBlogDetailHeaderBinding.bind(view, bindingComponent);
            break;
        case  R.layout.view_note_detail_footer_comment_reply:
            binding = NoteDetailFooterCommentReplyBinding.bind(view, bindingComponent);
            break;
        // The case name and the binding class name differ here, as they do for several other
        // cases, so match cases by the R.layout constant rather than by class name.
        case  R.layout.view_warp_common_video_view:
            binding = WarpCommonVideoViewBinding.bind(view, bindingComponent);
            break;
        case  R.layout.viewstub_vue_detail_reward:
            binding = VueDetailRewardBinding.bind(view, bindingComponent);
            break;
    }
    return binding;
  }

  /**
   * Overload for binding several root views at once; whatever the views or id, it returns null, so
   * no layout in this mapper is bound this way.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }

  /**
   * Turns a root view tag of the form "layout/<layout name>_0" into its R.layout id by exact
   * string match. For example "layout/item_follow_lv_0" gives R.layout.item_follow_lv, while
   * "layout/item_follow_lv_1", "item_follow_lv_0" or any other text gives 0, which getDataBinder
   * has no case for.
   */
  int getLayoutId(String tag) {
    // Needed because a switch on a null String throws NullPointerException; a view without a tag
    // gets 0 instead.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
        case "layout/item_reward_lv_0":
            return R.layout.item_reward_lv;
        case "layout/item_note_blog_detail_0":
            return R.layout.item_note_blog_detail;
        case "layout/view_common_recyclerview_0":
            return R.layout.view_common_recyclerview;
        case "layout/common_recycler_fragment_0":
            return R.layout.common_recycler_fragment;
        case "layout/common_video_view_0":
            return R.layout.common_video_view;
        case "layout/item_follow_lv_0":
            return R.layout.item_follow_lv;
        case "layout/item_msg_detail_lv_0":
            return R.layout.item_msg_detail_lv;
        case "layout/activity_msg_list_0":
            return R.layout.activity_msg_list;
        case "layout/viewstub_vue_detail_reward_0":
            return R.layout.viewstub_vue_detail_reward;
        case "layout/view_note_blog_detail_footer_0":
            return R.layout.view_note_blog_detail_footer;
        case "layout/item_note_vue_detail_comment_0":
            return R.layout.item_note_vue_detail_comment;
        case "layout/common_title_bar_0":
            return R.layout.common_title_bar;
        case "layout/view_warp_common_video_view_0":
            return R.layout.view_warp_common_video_view;
        case "layout/view_note_detail_footer_comment_reply_0":
            return R.layout.view_note_detail_footer_comment_reply;
        case "layout/item_my_comment_0":
            return R.layout.item_my_comment;
        case "layout/fragment_feed_back_0":
            return R.layout.fragment_feed_back;
        case "layout/fragment_note_blog_detail_0":
            return R.layout.fragment_note_blog_detail;
        case "layout/fragment_common_replay_0":
            return R.layout.fragment_common_replay;
        case "layout/item_msg_list_view_0":
            return R.layout.item_msg_list_view;
        case "layout/fragment_note_vue_detail_0":
            return R.layout.fragment_note_vue_detail;
        case "layout/fragment_my_comment_data_0":
            return R.layout.fragment_my_comment_data;
        case "layout/view_note_blog_detail_header_0":
            return R.layout.view_note_blog_detail_header;
    }
    // Reached for any tag not listed above, giving the same 0 result as a null tag.
    return 0;
  }

  /**
   * Looks up a variable id's name by direct array index. For example id 30 returns "presenter" and
   * id 39 returns "viewHolder", while -1 or 40 fail the range check and return null instead of
   * throwing ArrayIndexOutOfBoundsException.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
}
