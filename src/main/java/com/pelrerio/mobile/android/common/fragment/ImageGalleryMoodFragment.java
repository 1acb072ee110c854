/*
 * Shows an editable list of image paths as a swipeable gallery inside a dialog, where the user can
 * delete the current image. Arguments carry the list and starting position into onCreate, which
 * also prepares a shared custom toast. setupViews builds a ViewPager whose adapter creates one
 * Fresco view per path and plays GIFs as animations. The index field follows the visible page
 * through onPageSelected. The delete button uses it to post an UpdateDeleteImgEvent with the
 * removed path, shrink the list and rebuild the pager, and it closes the dialog once the list is
 * empty. Tapping an image toggles a bottom panel.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelrerio.mobile.android.mall.base.BaseDialogFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateDeleteImgEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageGalleryMoodFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{


    /**
     * Holds the URI of the page the adapter built most recently. The pager also builds
     * neighbouring pages, so this need not be the visible one.
     */
    private Uri currentUri;

    private RelativeLayout backButton;

    private ArrayList<String> images;
    private ViewPager pager;
    private int index;
    private TextView indexText;
    /**
     * Kept in a field so the delete handler can set the same adapter again, which rebuilds the
     * pages after the list shrinks.
     */
    private PagerAdapter adapter;
    /**
     * Set once the toast has been shown, so onDestroyView cancels it only when needed.
     */
    private boolean toastShown = false;
    /**
     * Time in milliseconds of the last accepted delete. It starts at 0, so the first click always
     * passes the one-second throttle.
     */
    private long lastDeleteTime;
    /**
     * Static, so every instance shares one toast and one text view, and each onCreate replaces
     * them.
     */
    private static Toast toast = null;
    private static TextView toastText = null;

    View bottomPanel;

    /**
     * Starts false, so the first tap on an image shows the bottom panel and the next tap hides it.
     */
    boolean panelVisible;

    private ImageView deleteButton;

    public static ImageGalleryMoodFragment newInstance(ArrayList<String> images, int index)
    {
        Bundle args = new Bundle();
        args.putSerializable("argument", images);
        args.putInt("index", index);
        ImageGalleryMoodFragment fragment = new ImageGalleryMoodFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            images = (ArrayList<String>) bundle.getSerializable("argument");
            index = bundle.getInt("index");
        }
        // Built from the application context with a bare TextView as its view, so showToast only
        // has to set the text.
        toast = new Toast(getContext().getApplicationContext());
        toastText = new TextView(getContext().getApplicationContext());
        toastText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastText);
    }
	@Override
	protected int getLayoutId() {
		return R.layout.comm_imagegarlly_frg_mood;
	}
	@Override
	protected void setupViews(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        indexText = (TextView) contentView.findViewById(R.id.comm_imagegarlly_act_index);
        bottomPanel =  contentView.findViewById(R.id.id_rl);
        deleteButton = (ImageView) contentView.findViewById(R.id.delete);
        backButton = (RelativeLayout) contentView.findViewById(R.id.comm_imagegarlly_act_back);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        pager = (ViewPager) contentView.findViewById(R.id.pager);
        pager.setPageMargin((int) ((getResources().getDisplayMetrics().density * 15)));
        pager.setOnPageChangeListener(this);
        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                SimpleDraweeView draeeView = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.comm_imagegarlly_item, null);

                Object imagePath = images.get(position);
                currentUri = Uri.parse(imagePath.toString());

                // The suffix test is case-sensitive. GIFs get a controller that starts the
                // animation once it loads, and they keep the hierarchy from the item layout.
                if (currentUri.toString().endsWith(".gif"))
                {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(currentUri)
                            .setAutoPlayAnimations(true)
                            .build();
                    draeeView.setController(controller);
                }
                else
                {
                    // Other images auto-rotate from their orientation metadata, fit inside the
                    // view, fade in over 300 ms and show a progress bar. The old controller is
                    // handed over for reuse.
                    ImageRequest request = ImageRequestBuilder.
                            newBuilderWithSource(currentUri).setAutoRotateEnabled(true).build();
                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(draeeView.getController()).
                            setImageRequest(request).build();

                    GenericDraweeHierarchy hierarchy  =  new GenericDraweeHierarchyBuilder(getResources()).
                            setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).
                            setFadeDuration(300).
                            setProgressBarImage(new ProgressBarDrawable()).
                            build();

                    draeeView.setHierarchy(hierarchy);
                    draeeView.setController(controller);
                }


                container.addView(draeeView);
                draeeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!panelVisible)
                        {
                            panelVisible = true;
                            bottomPanel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            panelVisible = false;
                            bottomPanel.setVisibility(View.GONE);
                        }

                    }
                });

                return draeeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(index, false);
        indexText.setText((index + 1) + "/" + images.size());
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.comm_imagegarlly_act_back)
        {
            dismiss();
        } else if (id == R.id.delete)
        {
            // A delete less than 1000 ms after the previous accepted one is refused with a warning
            // toast, and the list stays unchanged.
            if (System.currentTimeMillis() - lastDeleteTime < 1000)
            {
                showToast("点击的太频繁了！");
            }
            else
            {
                lastDeleteTime = System.currentTimeMillis();
                // 刪除的图片
                EventBus.getDefault().post(new UpdateDeleteImgEvent(images.get(index)));
                images.remove(index);
                // An image still follows the removed one, so it slides into the same index.
                // Setting the adapter again makes the pager rebuild its pages from the shorter
                // list. For example, deleting index 1 of 4 shows the new index 1 as 2/3.
                if (index < images.size())
                {
                    indexText.setVisibility(View.VISIBLE);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(index, false);
                    indexText.setText((index + 1) + "/" + images.size());
                }
                else if (index == images.size())
                {
                    index--;
                    pager.setAdapter(adapter);
                    if (index == 0)
                    {
                        pager.setCurrentItem(index, false);
                        indexText.setVisibility(View.GONE);
                        indexText.setText((index + 1) + "/" + images.size());
                    }
                    else if (index > 0)
                    {
                        indexText.setVisibility(View.VISIBLE);
                        pager.setCurrentItem(index, false);
                        indexText.setText((index + 1) + "/" + images.size());
                    }
                    else
                    {
                        dismiss();
                    }

                }

            }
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

    @Override
    public void onPageSelected(int index)
    {
        // keep the position used by the delete button in step with the visible page
        this.index = index;
        indexText.setText((index + 1) + "/" + images.size());

    }

    /**
     * Shows the given message in the custom toast.
     *
     * @param msg text to show
     */
    private void showToast(String msg) {
        // Reuses the shared toast built in onCreate, so repeated warnings replace its text instead
        // of creating new toasts.
        toastText.setText(msg);
        toast.show();
        toastShown = true;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancels the shared toast when this fragment's view goes away, so a pending warning is
        // hidden along with the gallery.
        if (toastShown)
        {
            toast.cancel();
        }
    }
}
