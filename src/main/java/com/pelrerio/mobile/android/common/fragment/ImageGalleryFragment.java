/*
 * Shows a list of image paths as a full-screen, swipeable gallery inside a dialog. newInstance
 * packs the list and a starting position into the fragment arguments, and onCreate reads them
 * back. setupViews, called by the base dialog class with its inflated contentView, builds a
 * ViewPager whose adapter creates one Fresco image view per path. The pager opens on the starting
 * position, and a counter text shows the one-based position over the total, refreshed on each page
 * change. Tapping the back button or any image closes the dialog.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelrerio.mobile.android.mall.base.BaseDialogFragment;
import com.pelrerio.mobile.android.outsale.R;

import java.util.ArrayList;

public class ImageGalleryFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{

    /**
     * Holds the URI of the page the adapter built most recently. The pager also builds
     * neighbouring pages, so this need not be the visible one.
     */
    Uri currentUri;

    private LinearLayout backButton;

    private ArrayList<String> images;
    private ViewPager pager;
    /**
     * Zero-based starting page read from the arguments. Page changes update only the counter text,
     * not this field.
     */
    private int index;
    private TextView indexText;

    /**
     * Both values go into the arguments bundle under the keys onCreate reads, so they come back
     * when the system recreates the fragment.
     */
    public static ImageGalleryFragment newInstance(ArrayList<String> images, int index)
    {
        Bundle args = new Bundle();
        args.putSerializable("argument", images);
        args.putInt("index", index);
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments, the list and index keep their field defaults.
        if (bundle != null)
        {
            images = (ArrayList<String>) bundle.getSerializable("argument");
            index = bundle.getInt("index");
        }
    }
	@Override
	protected int getLayoutId() {
		return R.layout.comm_imagegarlly_frg;
	}
	@Override
	protected void setupViews(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        backButton = (LinearLayout) contentView.findViewById(R.id.comm_imagegarlly_act_back);
        indexText = (TextView) contentView.findViewById(R.id.comm_imagegarlly_act_index);
        backButton.setOnClickListener(this);

        pager = (ViewPager) contentView.findViewById(R.id.pager);
        // Converts 15 density-independent pixels to pixels for the gap between pages. For example,
        // a density-2.0 screen gets a 30 px gap.
        pager.setPageMargin((int) ((getResources().getDisplayMetrics().density * 15)));
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison matches a page to its key.
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                SimpleDraweeView draeeView = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.comm_imagegarlly_item, null);

                Object imagePath = images.get(position);
                currentUri = Uri.parse(imagePath.toString());
                
                // Auto-rotation lets the pipeline turn photos upright from their orientation
                // metadata. Passing the view's old controller lets Fresco reuse it.
                ImageRequest request = ImageRequestBuilder.
                        newBuilderWithSource(currentUri).setAutoRotateEnabled(true).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(draeeView.getController()).
                        setImageRequest(request).build();

                // Each page fits the whole image inside the view, fades it in over 300 ms and
                // shows a progress bar while loading.
                GenericDraweeHierarchy hierarchy  =  new GenericDraweeHierarchyBuilder(getResources()).
                        setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).
                        setFadeDuration(300).
                        setProgressBarImage(new ProgressBarDrawable()).
                        build();

                draeeView.setHierarchy(hierarchy);
                draeeView.setController(controller);


                container.addView(draeeView);
                draeeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();

                    }
                });

                return draeeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Passing false jumps straight to the starting page without a scroll animation. The
        // counter is one-based, so index 2 of 5 images reads 3/5.
        pager.setCurrentItem(index, false);
        indexText.setText((index + 1) + "/" + images.size());
	}

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comm_imagegarlly_act_back)
        {
            dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    /**
     * Only the counter is refreshed here. The parameter shadows the index field, which stays at
     * the starting value.
     */
    @Override
    public void onPageSelected(int index)
    {
        indexText.setText((index + 1) + "/" + images.size());

    }
}
