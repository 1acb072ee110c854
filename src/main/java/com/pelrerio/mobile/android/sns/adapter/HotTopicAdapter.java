/*
 * BaseAdapter for a grid of content tiles whose width comes from the screen width and the column
 * count passed in. Each tile shows the entity's title and subtitle plus one of two things: an
 * image loaded with Picasso with rounded corners, or, when the image value is a colour code, a
 * solid coloured block carrying the title. The screen width is read once in the constructor, and
 * the same itemWidth feeds the row layout, the image size and the Picasso resize. Taps go to an
 * optional HotTopicItemClickListener along with the row position.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.customclass.RoundedTransformation;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotTopicAdapter extends BaseAdapter {



	private List<ContentEntity> entities;
	private Context context;
	/**
	 * Captured once at construction and reused for every row.
	 */
	private int screenWidth;
	private int columns;
	
	private HotTopicItemClickListener listener;

	public HotTopicAdapter(Context context, int columns, List<ContentEntity> entities) {
		this.context = context;
		this.columns =  columns;  
		this.entities = entities;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// Splits the screen into columns, leaving a 10 dp gap at each edge and between tiles. For
		// a 1080 px screen, 3 columns and 10 dp = 30 px: (1080 - 4 * 30) / 3 = 320.
		int itemWidth = (screenWidth - (columns + 1)  * DisplayUtil.dpToPx(context, 10)) / (columns);  

		HotTopicViewHolder holder = null;
		if (convertView == null) {
			holder = new HotTopicViewHolder();
			convertView = View.inflate(context, R.layout.item_rcy_common, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic);
			holder.topicText = (TextView) convertView.findViewById(R.id.tv_topic);
			// The row width is set only when a row is first inflated, and recycled rows keep it.
			// That works because itemWidth depends only on the screen and the column count.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		}
		
		final ContentEntity entity = entities.get(position);
		// The holder is read back from the tag for both new and recycled rows.
		holder = (HotTopicViewHolder) convertView.getTag();
		if (!TextUtils.isEmpty(entity.getTitle())) {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(entity.getTitle());
		} else {
			holder.nameText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(entity.getSubtitle())) {
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberText.setText(entity.getSubtitle());
		} else {
			holder.numberText.setVisibility(View.GONE);
		}
		
		// Three columns give a square image (320 x 320 in the example above). Any other count uses
		// a 345:194 ratio: 2 columns give width 495 and height 495 * 194 / 345 = 278.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemWidth, columns == 3 ? itemWidth: itemWidth* 194/345);
		holder.imageView.setLayoutParams(param);
		
		if (!TextUtils.isEmpty(entity.getImage())) {
			// An image value starting with "#" is a colour: show a coloured text tile instead of a picture
			if (entity.getImage().startsWith("#")) {
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(itemWidth, columns == 3 ? itemWidth: itemWidth* 194/345);
				holder.topicLayout.setLayoutParams(param2);
				// Color.parseColor accepts only #RRGGBB or #AARRGGBB here and throws
				// IllegalArgumentException for anything else after the #.
				holder.topicLayout.setBackgroundColor(Color.parseColor(entity.getImage()));
				holder.nameText.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.topicText.setText(entity.getTitle());
				holder.topicText.setVisibility(View.VISIBLE);
			} else {
				// Each branch sets the visibility of every view it toggles, because a recycled row
				// may still carry the colour-tile state of another position.
				holder.nameText.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.topicText.setVisibility(View.GONE);
			}
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.topicText.setVisibility(View.GONE);
		}

		// Picasso.load throws on an empty path, so a one-letter path is passed when the entity has
		// no image. The resize height matches the layout for 2 and 3 columns. RGB_565 uses 2 bytes
		// per pixel instead of 4.
		Picasso.with(context).load(TextUtils.isEmpty(entity.getImage()) ? "a" : entity.getImage()).config(Bitmap.Config.RGB_565).error(R.drawable.default_image)
				.placeholder(R.drawable.default_image).resize(itemWidth, columns == 2 ? itemWidth* 194/345 : itemWidth)
				.transform(new RoundedTransformation(DisplayUtil.dpToPx(context, 3), 0)).into(holder.imageView);

		// A new listener is set on every bind, so the reported position follows the item the row
		// shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(HotTopicItemClickListener listener) {
		this.listener = listener;
	}

	public interface HotTopicItemClickListener {
		public void onItemClick(View view, int position);
	}

	class HotTopicViewHolder {
		private RelativeLayout topicLayout;
		private TextView topicText;
		private TextView nameText;
		private TextView numberText;
		private ImageView imageView;
		
	}
}
