/*
 * Lets the user compose and publish a post made of text, images, linked products, @-mentioned
 * users, topics, a location and target groups. onCreate reads any saved draft, builds the views,
 * binds listeners and then loadIntentData fills the screen from the draft or the intent extras.
 * Results flow back through onActivityResult (mentions and topics), HermesEventBus events (groups,
 * products, deleted images) and a broadcast receiver (picked images). The publish button's
 * selected state marks whether there is anything to send, and selectedPicCount counts real images,
 * while the grid always ends with one placeholder item. Publishing hands everything to
 * UploadImageService and clears the draft; leaving with text or images offers to save a draft.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryMoodFragment;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.common.view.MyEditText;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AtMentionTextUtil;
import com.pelrerio.mobile.android.mall.util.ImageFileUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.sns.adapter.PublishingDynamicsAdapter;
import com.pelrerio.mobile.android.sns.adapter.PublishingGoodsAdapter;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.InviteGroupsEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.SelectGoodsEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateDeleteImgEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.sns.Location;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.ModeDraft;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * 编辑发布页
 */
public class PublishingDynamicsActivity extends BaseActivity implements OnClickListener {
    //调用选择话题的请求码
    public final static int REQ_CODE_TOPIC = 0;
    //调用选取@人的请求码
    public final static int REQ_CODE_AT = 1;

    private TextView titleView;
    private ImageView backView, locationImage, emojiImage, topicImage, learnBlogImage;
    private TextView publishButton, locationText, addGoodsText;
    private MyEditText contentEdit;
    private GridViewForScroll imageGrid;
    private RecyclerView goodsRecycler;
    private RelativeLayout locationLayout, photoAlbumLayout, callLayout, topicLayout, goodsLayout, publishToGroupLayout;
    private LinearLayout groupLayout;

    /**
     * Shown and hidden together with addGoodsText: visible while the product list has items, gone
     * once it is empty.
     */
    private View dividerLine;
    //地址信息
    private Location location;
    /**
     * Holds the image beans plus one trailing placeholder whose flag is "empty"; getRealPics is
     * used wherever only the real images are wanted.
     */
    private PublishingDynamicsAdapter picAdapter;
    /**
     * Shows the linked products in a horizontal list; its empty listener hides the goods header
     * and divider when the last product is removed.
     */
    private PublishingGoodsAdapter productAdapter;
    /**
     * 选取完图片后的标签
     */
    private String flag;
    /**
     * 选中的话题
     */
    private String tag;
    /**
     * 话题跳转的地址
     */
    private String jump;
    //跳转到编辑页后自动添加的话题
    private String topic;
    //话题输出框光标位置
    int cursorPosition = -1;
    //是否是编辑框添加的话题
    boolean insertingTopic = false;

    /**
     * 多图时，已选图片
     */
    private int selectedPicCount = 0;

    //活动Id
    private String commentOnActivity;
    // 截图文件路径
    private String screenshotPath;
    /**
     * 选中的商品
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Scrolled to the bottom after a product is added, so the newly shown goods row is visible.
     */
    private ScrollView scrollView;
    //暂存、草稿箱
    private SnsCard snsCard;
    /**
     * Read once in onCreate and consulted by initViews and loadIntentData; publish, confirmExit
     * and saveDraft store new ModeDraft objects in the helper instead of changing this field.
     */
    private ModeDraft draft;
    //是否正在发布
    private boolean publishing = false;

    /**
     * 正向话题列表跳转至发布页的标识
     */
    private boolean fromTopic;

    /**
     * Passed to PicChioceActivity as the "action" extra and used as the action of the IntentFilter
     * for picReceiver, so the chosen images come back to this screen as a broadcast.
     */
    public static final String BROADCAST_TO_PUBLISHMOODACTIVITY = "broadcast_to_publishmoodactivity";

    /**
     * Stays null until the intent carries "snsGroups" JSON or an InviteGroupsEvent arrives; it is
     * sent as JSON to SelectGroupActivity and as a Serializable to UploadImageService.
     */
    private List<SnsUserGroup> selectedGroups;

    /**
     * These four values are snapshotted in beforeTextChanged and read in the later watcher
     * callbacks, where AtMentionTextUtil compares the old and new text from changeStart to find
     * what was typed or removed.
     */
    private int changeStart = -1;       // EditText中文本改变的开始位置
    private String beforeText = "";     // EditText中文本改变之前的内容
    private String deleteText = "";     // EditText中要删除的内容
    private String insertText = "";     // EditText中要插入的内容

    /**
     * Users mentioned in the text, capped at 30 in onActivityResult; afterTextChanged replaces
     * this list with the result of AtMentionTextUtil.updateAtUsers after every edit.
     */
    private ArrayList<SnsUser> atUsers = new ArrayList<>();
    /**
     * Nickname of the user last picked for a mention; onTextChanged clears it once inserted text
     * contains it.
     */
    private String atUserName = "";
    private boolean atUserAdded = false;

    /**
     * The order matters: the draft must be read before initViews, which restores products and
     * mentions from it, and loadIntentData needs the views that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishing_dynamics);

        // 获取暂存数据
        draft = MyApplication.getOutsaleHelper().getModeDraft();

        initViews();

        bindListeners();

        loadIntentData();

        // Registered here and unregistered in onDestroy, so images chosen in the picker reach
        // picReceiver only while this screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_TO_PUBLISHMOODACTIVITY);
        registerReceiver(picReceiver, filter);
    }

    /**
     * 初始化ui
     */
    private void initViews() {

        // Only products and mentioned users are restored here; the draft's images and text are
        // restored later in loadIntentData, once the views and the grid adapter are set up.
        if (draft != null && draft.isHasDraft()) {
            snsCard = draft.getSnsCard();

            if (snsCard != null) {
                List<MediaContent> mediaContents = snsCard.getMediaContents();
                if (mediaContents != null && mediaContents.size() > 0) {
                    for (MediaContent mediaContent : mediaContents) {
                        // Type 4 is the type saveDraft gives to products, so these entries become
                        // Product objects again; entries of any other type are treated as images
                        // in loadIntentData.
                        if (mediaContent.getType() == 4) {
                            Product product = new Product();
                            product.setId(mediaContent.getId());
                            product.setName(mediaContent.getContent());
                            product.setImage(mediaContent.getImage());
                            products.add(product);
                        }
                    }
                }

                if (snsCard.getCommunityUsers() != null && snsCard.getCommunityUsers().size() > 0)
                    atUsers.addAll(snsCard.getCommunityUsers());
            }
        }

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("");
        backView = (ImageView) findViewById(R.id.back);
        contentEdit = (MyEditText) findViewById(R.id.et_group_name);
        groupLayout = (LinearLayout) findViewById(R.id.goto_group_ll);
        publishToGroupLayout = (RelativeLayout) findViewById(R.id.rl_publishtogroup);
        locationText = (TextView) findViewById(R.id.des_location);
        publishButton = (TextView) findViewById(R.id.bt_publish);
        // The selected state means there is something to publish; publish returns at once while it
        // is not selected.
        publishButton.setSelected(false);
        imageGrid = (GridViewForScroll) findViewById(R.id.comm_imageupload_gridview);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_goods);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_locationchoice);
        photoAlbumLayout = (RelativeLayout) findViewById(R.id.iv_photo_album_root);
        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        emojiImage = (ImageView) findViewById(R.id.iv_countenance);
        topicImage = (ImageView) findViewById(R.id.iv_topic);
        learnBlogImage = (ImageView) findViewById(R.id.iv_learn_blog);
        topicLayout = (RelativeLayout) findViewById(R.id.iv_topic_root);
        goodsLayout = (RelativeLayout) findViewById(R.id.rl_goods);
        locationImage = (ImageView) findViewById(R.id.iv_location);
        scrollView = (ScrollView) findViewById(R.id.sc_view);
        addGoodsText = (TextView) findViewById(R.id.tv_add_goods);
        dividerLine = findViewById(R.id.view_line8);

        locationImage.setSelected(false);

        // Both goods views start hidden and are shown only when the draft restored at least one
        // product.
        if (addGoodsText.getVisibility() == View.VISIBLE)
            addGoodsText.setVisibility(View.GONE);

        if (dividerLine.getVisibility() == View.VISIBLE)
            dividerLine.setVisibility(View.GONE);

        if (products != null && products.size() > 0) {
            addGoodsText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }

        productAdapter = new PublishingGoodsAdapter(products, getApplicationContext());
        // Fired by the adapter when its list becomes empty, so the header and divider disappear
        // with the last product.
        productAdapter.setListener(new PublishingGoodsAdapter.OnEmptyListener() {
            @Override
            public void onEmpty() {
                if (addGoodsText.getVisibility() == View.VISIBLE)
                    addGoodsText.setVisibility(View.GONE);
                if (dividerLine.getVisibility() == View.VISIBLE)
                    dividerLine.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecycler.setLayoutManager(layoutManager);
        goodsRecycler.setAdapter(productAdapter);
    }

    /**
     * 给view绑定对应的监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        photoAlbumLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        groupLayout.setOnClickListener(this);

        learnBlogImage.setOnClickListener(this);

        // A tap on the trailing placeholder opens the image picker, and a tap on any real image
        // opens a full-screen gallery of all images.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("empty".equals(((NotePicBean) ((PublishingDynamicsAdapter) parent.getAdapter()).getItem(position)).getFlag())) {
                    // Without storage permission the picker is not opened on this tap; only the
                    // permission request is made, with request code 1020.
                    if (ContextCompat.checkSelfPermission(PublishingDynamicsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PublishingDynamicsActivity.this, new String[]{Manifest
                                .permission.WRITE_EXTERNAL_STORAGE}, 1020);
                    } else {
                        Intent mulitplePic = new Intent(PublishingDynamicsActivity.this, PicChioceActivity.class);
                        mulitplePic.putExtra("action", BROADCAST_TO_PUBLISHMOODACTIVITY);
                        mulitplePic.putExtra("from", "mood");
                        // Tells the picker how many images are already chosen; the grid always
                        // asks for multiple pictures, unlike the album button, which picks the
                        // mode by flag.
                        mulitplePic.putExtra("choosenum", selectedPicCount);
                        mulitplePic.putExtra("flag", "NOTE_MULTIPLEPIC");
                        startActivity(mulitplePic);
                    }
                } else {
                    // The loop stops one short of getCount() to skip the trailing placeholder;
                    // with 3 images the count is 4 and i runs from 0 to 2.
                    ArrayList<String> path = new ArrayList<>();
                    for (int i = 0; i < picAdapter.getCount() - 1; i++) {
                        NotePicBean bean = (NotePicBean) picAdapter.getItem(i);
                        if (bean != null) {
                            path.add(ImageFileUtils.toImagePath(bean.getFilepath()));
                        }
                    }

                    // The clicked position can be used directly as the gallery index because the
                    // placeholder is last, so positions of real images match their index in path.
                    DialogFragment newFragment = ImageGalleryMoodFragment.newInstance(path, position);
                    newFragment.show(getSupportFragmentManager(), "ImageGarllyPagerFrg");
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the cursor before the edit so afterTextChanged can restore it after
                // recoloring the text.
                cursorPosition = contentEdit.getSelectionStart();
                beforeText = s.toString();
                changeStart = start;
                Log.e("", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("", "beforeTextChanged s = " + s + ", start = " + start + ", count = " + count + ", after" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("", "onTextChanged s = " + s + ", start = " + start + ", before = " + before + ", count" + count);
                // Text inserted by this edit, found by comparing the saved text before the change
                // with the new text from changeStart onward.
                insertText = AtMentionTextUtil.getInsertedText(changeStart, beforeText, s.toString());
                Log.e("", "insertStr = " + insertText);
                // 判断插入的是否是@
                if (!TextUtils.isEmpty(insertText) && insertText.equals("@")) {
                    Intent intent = new Intent(PublishingDynamicsActivity.this, SearchUsers.class);
                    intent.putExtra("isAt", true);
                    startActivityForResult(intent, REQ_CODE_AT);
                } else if (!TextUtils.isEmpty(insertText) && insertText.contains(atUserName)) {
                    atUserName = "";
                    AtMentionTextUtil.onAtUserInserted(PublishingDynamicsActivity.this);
                }

                // Any non-whitespace text enables publishing; blank text disables it only when no
                // images are chosen, so images alone keep the button enabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    if (selectedPicCount == 0)
                        publishButton.setSelected(false);
                } else
                    publishButton.setSelected(true);

                // Opens the topic picker only when "#" is the first character typed into an empty
                // box. Example: empty box, type "#": s is "#", start is 0, length 1 differs from 0
                // and the text is shorter than 2, so TopicChoiceActivity starts with isAutoBoost
                // true. On return the box is cleared and the topic inserted, so the "#" is
                // replaced.
                if (s.length() != start && contentEdit.getText().toString().length() < 2) {
                    // 弹出话题选择框
                    if ("#".toCharArray()[0] == s.charAt(start)) {
                        // 10161002 发布页：弹出话题
                        Map<String, String> maps = new HashMap<>();
                        maps.put("statusId", null);
                        maps.put("userId", UserManager.getInstance().getUserId());
                        AnalticUtils.getInstance(PublishingDynamicsActivity.this).onEvent(10161002, maps);
                        Intent intent = new Intent(PublishingDynamicsActivity.this, TopicChoiceActivity.class);
                        intent.putExtra("isAutoBoost", true);
                        startActivityForResult(intent, REQ_CODE_TOPIC);
                    }
                }
                // While onActivityResult is inserting a topic, the cursor it has already advanced
                // must not be overwritten here.
                if (!insertingTopic)
                    cursorPosition = contentEdit.getSelectionStart();
                Log.e("", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("", "afterTextChanged s = " + s);
                // Text removed by this edit, derived the same way; updateAtUsers then recomputes
                // the mention list from what was deleted and where.
                deleteText = AtMentionTextUtil.getDeletedText(changeStart, beforeText, s.toString());
                Log.e("", "deleteStr = " + deleteText);
                atUsers = AtMentionTextUtil.updateAtUsers(changeStart, deleteText, beforeText, atUsers);
                // The watcher is removed while changeColor rewrites the text so that rewrite does
                // not trigger this watcher again; the cursor is then put back at the saved
                // position.
                if (!TextUtils.isEmpty(s.toString())) {
                    contentEdit.removeTextChangedListener(this);
                    contentEdit.changeColor(contentEdit.getText().toString());
                    contentEdit.addTextChangedListener(this);
                    contentEdit.setSelection(cursorPosition);
                }
            }
        });
    }

    private void loadIntentData() {
        // Registered first so group, product and deleted-image events posted while this screen is
        // open reach its subscriber methods; onDestroy unregisters it.
        HermesEventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A saved draft takes precedence over the intent for flag, tag and topic; jump and the
        // screenshot path come only from the intent, and commentOnActivity and isFromTopic always
        // come from it.
        if (draft != null && draft.isHasDraft()) {
            flag = draft.getFlag();
            this.tag = draft.getTag();
            this.topic = draft.getTopic();
        } else {
            flag = intent.getStringExtra("flag");
            this.tag = intent.getStringExtra("tag");
            this.jump = intent.getStringExtra("jump");
            this.topic = intent.getStringExtra("topic");
            this.screenshotPath = intent.getStringExtra("screenshotFile");
        }
        this.commentOnActivity = intent.getStringExtra("commentOnActivity");
        this.fromTopic = intent.getBooleanExtra("isFromTopic", false);

        // 初始化时有话题
        if ("image".equals(flag) && !TextUtils.isEmpty(tag)) {
            contentEdit.insertTopic(topic);
        }
        contentEdit.setSelection(contentEdit.getText().length());
        contentEdit.requestFocus();

        // Preselected target groups arrive as a JSON list and are parsed into selectedGroups
        // before the avatars are drawn.
        String json = getIntent().getStringExtra("snsGroups");
        if (!TextUtils.isEmpty(json)) {
            List<SnsUserGroup> datas = new Gson().fromJson(json, new
                    TypeToken<List<SnsUserGroup>>() {
                    }.getType());
            selectedGroups = new ArrayList<>();
            selectedGroups.addAll(datas);
        }

        refreshGroupAvatars();

        // The grid starts with the screenshot alone when one was passed; otherwise it takes the
        // draft's non-product media as images and restores the draft's text with mention spans
        // built from atUsers.
        List<NotePicBean> data = new ArrayList<NotePicBean>();
        if (screenshotPath != null) {
            NotePicBean vBean = new NotePicBean();
            vBean.setFilepath(screenshotPath);
            data.add(vBean);
        } else {
            if (draft != null && draft.isHasDraft()) {
                if (snsCard != null) {
                    List<MediaContent> mediaContents = snsCard.getMediaContents();
                    if (mediaContents != null && mediaContents.size() > 0) {
                        for (int i = 0; i < mediaContents.size(); i++) {
                            MediaContent content = mediaContents.get(i);
                            if (content.getType() != 4) {
                                NotePicBean vBean = new NotePicBean();
                                vBean.setFilepath(content.getImage());
                                data.add(vBean);
                            }
                        }
                    }

                    SpannableString spannableString = MentionSpanUtils.buildMentionText(PublishingDynamicsActivity.this, ImageUtils.unescapeHtml
                            (snsCard.getContent()), null, atUsers);
                    if (!TextUtils.isEmpty(spannableString))
                        contentEdit.setText(spannableString);
                }
            }
        }
        // Counted before the placeholder is appended, so 2 restored images give selectedPicCount 2
        // and a grid list of 3 items.
        selectedPicCount = data.size();
        if (selectedPicCount > 0)
            publishButton.setSelected(true);
        // The placeholder always goes last; the grid click handler and onCountChanged both depend
        // on that position.
        NotePicBean pBean = new NotePicBean();
        pBean.setFlag("empty");
        data.add(pBean);

        picAdapter = new PublishingDynamicsAdapter(PublishingDynamicsActivity.this, data);
        imageGrid.setAdapter(picAdapter);

        // The adapter reports its count including the placeholder, so one is subtracted; a count
        // of 1 means no images, and with blank text the button is then disabled.
        picAdapter.setListener(new PublishingDynamicsAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                selectedPicCount = count - 1;
                if (count == 1 && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    publishButton.setSelected(false);
                }
            }
        });
    }

    /**
     * Rebuilds the row of group avatars from selectedGroups. Each group with a cover image gets a
     * 22dp avatar whose left margin is 11dp times its index, so each avatar overlaps half of the
     * one before; the third group (i = 2) sits 22dp from the left. Groups without a cover are
     * skipped but still advance the index.
     */
    public void refreshGroupAvatars() {
        publishToGroupLayout.removeAllViews();
        if (selectedGroups != null && selectedGroups.size() > 0) {
            for (int i = 0; i < selectedGroups.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_group, null);
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.sv_photo);
                SnsUserGroup group = selectedGroups.get(i);
                if (group.getCoverImage() != null && !TextUtils.isEmpty(group.getCoverImage())) {
                    DraweeImageLoader.getInstance().displayImage(getApplicationContext(), group.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx
                            (getApplicationContext(), 22) + "" + DisplayUtil.dpToPx(getApplicationContext(), 22),
                            imageView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getApplicationContext(), 22), DisplayUtil.dpToPx
                            (getApplicationContext(), 22));
                    if (i > 0)
                        params.leftMargin = DisplayUtil.dpToPx(getApplicationContext(), 11 * i);
                    imageView.setLayoutParams(params);
                    // Keeps the row from holding more avatars than there are selected groups.
                    if (publishToGroupLayout.getChildCount() < selectedGroups.size())
                        publishToGroupLayout.addView(view);
                }
            }
        }
    }

    /**
     * Replaces the selected groups with the list from the event and redraws the avatars.
     */
    @Subscribe
    public void onEvent(InviteGroupsEvent event) {
        selectedGroups = event.getSelectedItem();
        refreshGroupAvatars();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // A result without data returns here, so mention and topic state stay unchanged.
        if (data == null) {
            return;
        }

        // A mention result needs REQ_CODE_AT and result code 2; every other result with data is
        // handled as a topic result below.
        if (requestCode == REQ_CODE_AT && resultCode == 2) {

            atUserName = data.getStringExtra("user");
            String userId = data.getStringExtra("id");
            boolean isAt = data.getBooleanExtra("isAt", false);
            atUserAdded = false;

            // isAt is true when the search was opened by typing "@"; that character is deleted
            // because the span added below brings its own "@".
            if (isAt)
                AtMentionTextUtil.deleteBeforeCursor(contentEdit, 1);

            // At 30 mentioned users no more are added and only a toast is shown.
            if (atUsers.size() >= 30)
                Toast.makeText(PublishingDynamicsActivity.this, "每次最多可@30人", Toast.LENGTH_SHORT).show();
            else {
                // A user is added only if no mentioned user has the same id; otherwise a toast
                // says the user is already mentioned.
                boolean isSame = false;
                for (SnsUser user : atUsers) {
                    if (user.getId().equals(userId))
                        isSame = true;
                }
                if ((atUsers.size() == 0) || !isSame) {
                    SnsUser user = new SnsUser();
                    user.setNickName(atUserName);
                    user.setId(userId);
                    atUsers.add(user);
                    // "@用户A "
                    contentEdit.addSpan("@" + atUserName + " ");
                    atUserAdded = true;
                } else
                    Toast.makeText(PublishingDynamicsActivity.this, "您已@过此用户！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // insertingTopic stops the watcher from resetting cursorPosition during the insert;
            // the cursor is moved past the topic first, so a cursor at 5 and a 4-character topic
            // gives 9.
            insertingTopic = true;
            String topic = data.getStringExtra("topic");
            boolean isAutoBoost = data.getBooleanExtra("isAutoBoost", false);
            // 自动弹出的话题选择返回时清空输入框
            if (isAutoBoost)
                contentEdit.setText("");
            cursorPosition += topic.length();
            contentEdit.insertTopic(topic);
            insertingTopic = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                confirmExit();
                break;
            case R.id.bt_publish:
                // The publishing flag keeps a second tap from starting another upload.
                if (!publishing)
                    publish();
                break;
            case R.id.rl_locationchoice:
                toggleLocation();
                break;
            case R.id.goto_group_ll:
                // The group picker gets the current selection as JSON; selectedGroups is replaced
                // when an InviteGroupsEvent arrives.
                Gson gson = new Gson();
                Intent toSelect = new Intent(this, SelectGroupActivity.class);
                String groups = gson.toJson(selectedGroups);
                toSelect.putExtra("groups", groups);
                startActivity(toSelect);
                break;
            case R.id.rl_call:
                // Opened from the mention button with isAt false, so no "@" is deleted when the
                // user comes back.
                Intent atLists = new Intent(this, SearchUsers.class);
                atLists.putExtra("isAt", false);
                startActivityForResult(atLists, REQ_CODE_AT);
                break;
            case R.id.iv_photo_album_root:
                if (ContextCompat.checkSelfPermission(PublishingDynamicsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PublishingDynamicsActivity.this, new String[]{Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, 1020);
                } else {
                    Intent photoAlbum = new Intent(PublishingDynamicsActivity.this, PicChioceActivity.class);
                    photoAlbum.putExtra("action", BROADCAST_TO_PUBLISHMOODACTIVITY);
                    photoAlbum.putExtra("from", "mood");
                    photoAlbum.putExtra("choosenum", selectedPicCount);
                    // 根据flag完成跳进调出相册的类型
                    if ("image".equals(flag))
                        photoAlbum.putExtra("flag", "NOTE_MULTIPLEPIC");
                    else
                        photoAlbum.putExtra("flag", "NOTE_VIDEO");
                    startActivity(photoAlbum);
                }
                break;
            case R.id.iv_topic_root:
                /**
                 * 10161002 发布页：弹出话题
                 */
                Map<String, String> maps = new HashMap<>();
                maps.put("statusId", null);
                maps.put("userId", UserManager.getInstance().getUserId());
                AnalticUtils.getInstance(PublishingDynamicsActivity.this).onEvent(10161002, maps);
                // Started without isAutoBoost, so the existing text is kept and the topic is
                // inserted at the cursor.
                Intent mBoost = new Intent(PublishingDynamicsActivity.this, TopicChoiceActivity.class);
                startActivityForResult(mBoost, REQ_CODE_TOPIC);
                break;
            case R.id.rl_goods:
                // Products chosen in the search screen arrive through onSelectGoodsEvent.
                startActivity(new Intent(this, RelatGoodSearActivty.class));
                break;
            case R.id.iv_learn_blog:
                Intent intent = new Intent(this, WebView_JSActivity.class);
                intent.putExtra("url", "http://sns.shop.example/static/snsblog/post_step.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Removes a deleted image: every real image whose path is contained in the event's URL has its
     * file deleted, leaves the list and lowers selectedPicCount, and the updated list is given
     * back to the adapter.
     */
    @Subscribe
    public void onEvent(UpdateDeleteImgEvent event) {
        String mUrl = event.getDeleteurl();
        List<NotePicBean> dBean = picAdapter.getRealPics();
        for (int i = 0; i < dBean.size(); i++) {
            if (mUrl.contains(dBean.get(i).getFilepath())) {
                ImageUtils.deleteFile(dBean.get(i).getFilepath());
                dBean.remove(i);
                // 图片个数删减size做减法
                selectedPicCount--;
                picAdapter.setPics(dBean);
                // 当所有图片都删除且编辑框无输入时，下边发布按钮颜色变为从前
                if (selectedPicCount == 0 && TextUtils.isEmpty(contentEdit.getText().toString()))
                    publishButton.setSelected(false);
            }
        }
    }

    /**
     * Receives the images chosen in PicChioceActivity; only the "NOTE_MULTIPLEPIC" flag is
     * handled, and other flags change nothing.
     */
    private BroadcastReceiver picReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveflag = intent.getStringExtra("flag");
            if ("NOTE_MULTIPLEPIC".equals(receiveflag)) {

                Bundle bundle = intent.getBundleExtra("");
                List<NotePicBean> noteData = (List<NotePicBean>) bundle.getSerializable("notelist");
                int tempsize = noteData.size();
                // The count grows by the number of new images, and the button is enabled because
                // at least one image is being added.
                selectedPicCount += tempsize;
                // 选中图片时，发布按钮设为选中状态
                publishButton.setSelected(true);
                picAdapter.addPics(noteData);
            }
        }
    };

    /**
     * 提交
     */
    private void publish() {
        // Nothing happens unless the button is selected, meaning there is text or at least one
        // image.
        if (!publishButton.isSelected())
            return;

        //获取输入框内图片数据及文字内容
        String content = contentEdit.getText().toString().replace("<", "").replace(">", "");
        List<NotePicBean> mData = picAdapter.getRealPics();
        //发布内容为空拦截
        if ("".equals(content) && (mData == null || mData.size() == 0)) {
            showAlert("");
        } else {
            // Set before the service starts so further button taps are ignored.
            publishing = true;
            Intent uploadImageService = new Intent(PublishingDynamicsActivity.this, UploadImageService.class);
            uploadImageService.putExtra("data", (Serializable) mData);
            uploadImageService.putExtra("location", location);
            uploadImageService.putExtra("product", products);
            uploadImageService.putExtra("selectedItem", (Serializable) selectedGroups);
            uploadImageService.putExtra("msg", content);
            uploadImageService.putExtra("commentOnActivity", commentOnActivity);
            uploadImageService.putExtra("atUsers", atUsers);
            uploadImageService.putExtra("isFromTopic", fromTopic);
            startService(uploadImageService);

            // The draft is cleared once the content has been handed to the upload service, so the
            // next visit starts empty.
            ModeDraft draft = new ModeDraft();
            draft.setHasDraft(false);
            MyApplication.getOutsaleHelper().setModeDraft(draft);
            MyApplication.getOutsaleHelper().commit();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 添加退出保存草稿弹窗
     */
    private void confirmExit() {
        // With no text and no images the screen closes without asking; products, mentions or a
        // location alone do not bring up the dialog.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && (picAdapter.getRealPics() == null || picAdapter.getRealPics().size() <= 0)) {
            finish();
        } else {
            final Dialog dialog = new Dialog(this, R.style.testDialog);
            dialog.setContentView(R.layout.dialog_mode_draft);
            dialog.show();

            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel discards the work: an empty draft is stored before closing.
                    ModeDraft draft = new ModeDraft();
                    draft.setHasDraft(false);
                    MyApplication.getOutsaleHelper().setModeDraft(draft);
                    MyApplication.getOutsaleHelper().commit();
                    dialog.dismiss();
                    PublishingDynamicsActivity.this.finish();
                }
            });

            dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm stores the current work as a draft before closing.
                    saveDraft();
                    dialog.dismiss();
                    PublishingDynamicsActivity.this.finish();
                }
            });
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Stores the text without angle brackets, the mentioned users, each image as media type 0
        // and each product as media type 4; the location and the target groups are not stored.
        ModeDraft draft = new ModeDraft();
        draft.setHasDraft(true);
        SnsCard snsCard = new SnsCard();
        snsCard.setContent(contentEdit.getText().toString().replace("<", "").replace(">", ""));

        snsCard.setCommunityUsers(atUsers);

        List<MediaContent> mediaContents = new ArrayList<>();
        List<NotePicBean> mData = picAdapter.getRealPics();
        if (mData != null && mData.size() > 0) {
            for (NotePicBean notePicBean : mData) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setImage(notePicBean.getFilepath());
                mediaContent.setType(0);
                mediaContents.add(mediaContent);
            }
        }

        if (products != null && products.size() > 0) {
            for (Product product : products) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setType(4);
                mediaContent.setContent(product.getName());
                mediaContent.setImage(product.getImage());
                mediaContent.setId(product.getId());
                // Group and point-group products keep their own jump URL with the product id
                // appended; every other product gets the fixed product detail address followed by
                // its id.
                mediaContent.setJumpUrl(product.getType() != ProductTypeEnum.GROUPPRODUCT.ordinal() && product.getType() != ProductTypeEnum
                        .POINTGROUPPRODUCT.ordinal() ? "store.m.shop.example/click/functionId=toProductDetail?productId=" + product.getId() : product.getJumpUrl
                        () + "&productId=" + product.getId());
                mediaContents.add(mediaContent);
            }
        }

        snsCard.setMediaContents(mediaContents);

        draft.setSnsCard(snsCard);
        MyApplication.getOutsaleHelper().setModeDraft(draft);
        MyApplication.getOutsaleHelper().commit();
    }

    /**
     * 开关获取位置信息。
     */
    private void toggleLocation() {
        // A second tap on a selected location clears it, so nothing is sent with the post.
        if (locationImage.isSelected()) {
            locationImage.setSelected(false);
            locationText.setText("");
            locationText.setTextColor(getResources().getColor(R.color.location_color_nomal));
            location = null;
        } else {

            // The callback's location parameter hides the field of the same name, so the field is
            // reached through PublishingDynamicsActivity.this.
            PoiLocator.getInstance().start(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocationSelected(String city, String location, double longitude, double latitude) {
                    // City name and city code come from the helper's stored LocationInfo, while
                    // coordinates and the shown address come from the callback.
                    LocationInfo info = MyApplication.getOutsaleHelper().getAuto();
                    String province = location.split("")[0];

                    PublishingDynamicsActivity.this.location = new Location();
                    PublishingDynamicsActivity.this.location.setProvince(province + "");//省份名称-location
                    PublishingDynamicsActivity.this.location.setAddress(city);
                    PublishingDynamicsActivity.this.location.setCity(info.getCity());// 城市名称-city
                    PublishingDynamicsActivity.this.location.setCityCode(info.getAdCode());//城市编码-cityCode
                    PublishingDynamicsActivity.this.location.setLatitude(latitude);
                    PublishingDynamicsActivity.this.location.setLongtitude(longitude);
                    locationImage.setSelected(true);
                    //定位成功后，发布页文字显示城市+街道location.getAddress()
                    locationText.setText(PublishingDynamicsActivity.this.location.getCity() + "" + PublishingDynamicsActivity.this.location.getAddress());
                    locationText.setTextColor(getResources().getColor(R.color.location_color_select));
                }

                @Override
                public void onAddressSelected(String cityName) {
                    locationImage.setSelected(false);
                    locationText.setText("");
                    locationText.setTextColor(getResources().getColor(R.color.location_color_nomal));
                    Toast.makeText(PublishingDynamicsActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs on the main thread with priority 100. Once 10 products are linked only a toast is
     * shown; otherwise only the first product in the event is added.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onSelectGoodsEvent(SelectGoodsEvent event) {
        if (products.size() >= 10) {
            ThreadUtil.showToast(getApplicationContext(), "最多只能关联10个商品！");
        } else if (event.getProducts() != null && event.getProducts().size() > 0) {
            if (addGoodsText.getVisibility() == View.GONE)
                addGoodsText.setVisibility(View.VISIBLE);
            if (dividerLine.getVisibility() == View.GONE)
                dividerLine.setVisibility(View.VISIBLE);
            products.add(event.getProducts().get(0));
            productAdapter.notifyDataSetChanged();
            // Both scrolls wait 500 ms so the list has laid out the new item; with 3 products the
            // new one is at index 3, and that is the position scrolled to.
            goodsRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goodsRecycler.smoothScrollToPosition(products.size() - 1);
                }
            }, 500);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 500);
        }
    }

    /**
     * Undoes both registrations from onCreate and loadIntentData so the destroyed screen gets no
     * more broadcasts or bus events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(picReceiver);
        HermesEventBus.getDefault().unregister(this);
    }
}
