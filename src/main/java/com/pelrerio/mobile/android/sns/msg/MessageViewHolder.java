/*
 * Binds one message row: it sets the message on the binding, then turns the message content into
 * styled HTML text.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.text.Html;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.MsgDetailItemBinding;
import com.pelrerio.mobile.protocol.sns.SnsMessage;

public class MessageViewHolder extends MVPlugViewHolder {

    MsgDetailItemBinding binding;

    @Override
    public void setData(Object obj, int position) {
        bind((SnsMessage)obj,position);
    }

    public MessageViewHolder(MsgDetailItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(SnsMessage msg,int position) {
        binding.setMessage(msg);
        String html = msg.getContent().getContent();
        // Italic spans with class red become red font tags, which Html.fromHtml renders as colored
        // text. For example, "<i class='red'>3</i> new" becomes "<font color='red'>3</font> new".
        // The second replace changes every "</i>".
        html = html.replace("<i class='red'>","<font color='red'>");
        html = html.replace("</i>","</font>");
        CharSequence charSequence = Html.fromHtml(html);
        binding.contentView.setText(charSequence);
    }
}
