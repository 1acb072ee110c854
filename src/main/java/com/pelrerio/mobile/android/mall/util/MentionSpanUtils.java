/*
 * Builds the span in three passes over the same text: topic hashtags, then user mentions, then
 * product names. Each match gets its own ClickableSpan that starts a screen by class name with one
 * string extra. The users may arrive as a list or as a JSON string, and users() turns either into
 * a list before matching. All public build and format methods forward unchanged to
 * createSpannable, and the spans use the Context only when clicked.
 */
package com.pelrerio.mobile.android.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a post or comment text into a SpannableString with its links: "@nick name" of each
 * mentioned community user opens that user, "#topic#" opens the topic, and the name of each
 * referenced product opens the product. The several build and format names all do this.
 */
public class MentionSpanUtils {
    /**
     * Color.parseColor parses this each time a link is drawn.
     */
    private static final String LINK_COLOR = "#f08c1d";
    /**
     * Matches "#", then one or more characters that are neither "#" nor whitespace, then "#". In
     * "#a#b#" only "#a#" matches, since its closing hash is consumed.
     */
    private static final Pattern TOPIC = Pattern.compile("#[^#\\s]+#");

    /**
     * @param products      product references (MediaContent); their content is the product name
     * @param communityUsers the mentioned users: a List of SnsUser, or their JSON array
     */
    public static SpannableString createSpannable(Context context, String content, List<MediaContent> products,
                                                  Object communityUsers) {
        // A null content gives an empty span, so callers never get null back.
        String text = content == null ? "" : content;
        SpannableString span = new SpannableString(text);
        Matcher topic = TOPIC.matcher(text);
        while (topic.find()) {
            // The extra carries the topic without hashes: "#summer#" opens with "summer".
            String name = topic.group().replace("#", "");
            setLink(span, topic.start(), topic.end(),
                    open(context, "com.pelrerio.mobile.android.sns.activity.TopicDetailActivity", "topic", name));
        }
        for (SnsUser user : users(communityUsers)) {
            if (user == null || TextUtils.isEmpty(user.getNickName())) {
                continue;
            }
            String mention = "@" + user.getNickName();
            // Searching resumes after the whole mention, so each repeat of one name gets a link
            // and no two of them overlap.
            for (int i = text.indexOf(mention); i >= 0; i = text.indexOf(mention, i + mention.length())) {
                setLink(span, i, i + mention.length(),
                        open(context, "com.pelrerio.mobile.android.sns.activity.UserDetailActivity", "userId", user.getId()));
            }
        }
        if (products != null) {
            for (MediaContent product : products) {
                String name = product == null ? null : product.getContent();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Every occurrence of a product's name becomes a link, not just the first.
                for (int i = text.indexOf(name); i >= 0; i = text.indexOf(name, i + name.length())) {
                    setLink(span, i, i + name.length(),
                            open(context, "com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity", "productId", product.getId()));
                }
            }
        }
        return span;
    }

    public static SpannableString buildSpannable(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString getSpanString(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString getSpannableString(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString buildContentSpan(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString formatContent(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString buildSpan(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString buildMentionText(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString buildMentionSpannable(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    public static SpannableString buildMentionSpan(Context context, String content, List<MediaContent> products, Object users) {
        return createSpannable(context, content, products, users);
    }

    @SuppressWarnings("unchecked")
    private static List<SnsUser> users(Object communityUsers) {
        // A list is used as is, with its elements taken to be SnsUser.
        if (communityUsers instanceof List) {
            return (List<SnsUser>) communityUsers;
        }
        if (communityUsers instanceof String && !TextUtils.isEmpty((String) communityUsers)) {
            try {
                // Gson returns null for a JSON null literal, and malformed JSON throws a
                // RuntimeException; both end in an empty list.
                List<SnsUser> list = new Gson().fromJson((String) communityUsers, new TypeToken<List<SnsUser>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (RuntimeException ignored) {
                // not a user list: no mentions
            }
        }
        // Null, an empty string or any other type gives a new empty list.
        return new ArrayList<>();
    }

    private static void setLink(SpannableString span, int start, int end, ClickableSpan link) {
        span.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** A link that opens the named screen with one string extra; screens are named so this helper does not load them. */
    private static ClickableSpan open(final Context context, final String activity, final String key, final String value) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty id or topic name makes the link do nothing when tapped.
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(context, activity);
                intent.putExtra(key, value);
                // Starting an activity from a non-Activity context such as the application needs a
                // new task, or Android refuses the start.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the fixed link color and turns off the underline. The default link style is
                // not applied, since super is not called.
                ds.setColor(Color.parseColor(LINK_COLOR));
                ds.setUnderlineText(false);
            }
        };
    }
}
