/*
 * Binds SalePointHistory records as timeline rows. The first row gets a distinct timeline icon,
 * the amount is colored by its sign, and the amount, use type and time are shown as text.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.SalePointHistory;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

/**
 * 积分扣除记录数据适配器
 */
public class ScoreHistoryAdapter extends RecyclerArrayAdapter<SalePointHistory> {
    private Context context;
    private final int screenWidth;
    private int imageHeight;

    public ScoreHistoryAdapter(Context context) {
        super(context);
        this.context = context;
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Gives a 16:9 height for a width inset 10dp on each side. Example: a 1080px screen at 3x
        // density gives 1080 - 60 = 1020, and 1020 * 9 / 16 = 573 after integer division.
        imageHeight = ((screenWidth - DisplayUtil.dpToPx(context, 10 * 2)) * 9) / 16;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new ScoreHistoryViewHolder(parent);
    }

    class ScoreHistoryViewHolder extends BaseViewHolder<SalePointHistory> {

        private ImageView imageView;
        private TextView timeText, scoreText, typeText;

        public ScoreHistoryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_score);

            imageView = (ImageView) $(R.id.iv_time);
            scoreText = (TextView) $(R.id.tv_score);
            timeText = (TextView) $(R.id.tv_time);
            typeText = (TextView) $(R.id.tv_type);
        }

        @Override
        public void setData(SalePointHistory data) {
            // Layout position 0 is the top of the list and gets time_orange1; every other row gets
            // time_orange.
            if (getLayoutPosition() == 0) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.time_orange1));
            } else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.time_orange));
            }

            // Amounts starting with "+" get one color and those starting with "-" another. Any
            // other first character sets no color in this call.
            if (data.getAmount().startsWith("+")) {
                scoreText.setTextColor(Color.parseColor("#333333"));
            } else if (data.getAmount().startsWith("-")) {
                scoreText.setTextColor(Color.parseColor("#E94715"));
            }

            scoreText.setText(data.getAmount());
            typeText.setText(data.getUseType());
            timeText.setText(data.getUsedTime());
        }
    }
}
