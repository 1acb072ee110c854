/*
 * A banner carousel: a FrameLayout stacking a ViewPager of image pages under a centered row of dot
 * indicators, optionally advancing pages on a background thread. It starts with two placeholder
 * pages, and setViewPagerViews swaps in one ImageView per supplied string, rebuilds the dots and
 * installs the listener that tracks the current page and lights its dot. When setLeftSeeMore
 * supplies a view, the adapter appends it as one extra last page, and selecting that page messages
 * the Handler given to setHandler and jumps back to the last image. The auto-play thread and the
 * touch listener share position and isContinue, and page changes reach the UI thread through
 * pageHandler.
 */
package com.pelrerio.mobile.android.outsale.view.productdetailview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

import java.util.ArrayList;
import java.util.List;

public class AdViewPager extends FrameLayout implements Runnable
{

    private ViewPager viewPager;
    private List<View> imageViews;
    private LinearLayout viewDots;
    private List<ImageView> dots;
    private int height;
    private Drawable dotsFocusImage;
    private Drawable dotsBlurImage;
    private float dotsViewHeight;
    private List<String> imgs;

    private boolean autorun;
    /**
     * One flag per image from setViewPagerViews, set to true once that page has been selected,
     * with the first page counted from the start.
     */
    private List<Boolean> hasLoad = new ArrayList<Boolean>();

    /**
     * Index of the page currently shown, written by both page listeners and advanced by run(),
     * which wraps it modulo the page count.
     */
    private int position = 0;
    private Thread autorunThread;
    private ViewPager.OnPageChangeListener seeMoreListener;
    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs the
     * view; run() sends the target page index as msg.what, and the page switch happens on that
     * thread.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            viewPager.setCurrentItem( msg.what );
            super.handleMessage( msg );
        }
    };
    // 是否可以循环播放
    private boolean isContinue = true;

    private Context context;

    /**
     * Constructor used for XML inflation: pager height defaults to 150dp converted to pixels, with
     * auto-play off.
     */
    public AdViewPager( final Context pagerwContext, AttributeSet attrs ) {
        this( pagerwContext, attrs, DensityUtil.dip2px( pagerwContext, 150 ), false );
    }

    public AdViewPager( final Context pagerwContext, AttributeSet attrs, int height, boolean autorun ) {
        super( pagerwContext, attrs );
        context = pagerwContext;
        this.height = height;
        this.autorun = autorun;
        // The strip reserved for the dots in onLayout is 20dp tall.
        dotsViewHeight = DensityUtil.dip2px( pagerwContext, 20 );
        dotsFocusImage = getResources().getDrawable( R.drawable.dot_focused );
        dotsBlurImage = getResources().getDrawable( R.drawable.dot_normal );
        initView();
    }

    /**
     * Builds two placeholder pages and two matching dots so the view shows something before
     * setViewPagerViews supplies real data.
     */
    private void initView() {
        viewPager = new ViewPager( getContext() );
        imageViews = new ArrayList<View>();

        ImageView imageView = new ImageView( getContext() );
        imageView.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        imageView.setImageResource( R.drawable.goods_sample );
        imageViews.add( imageView );
        ImageView imageView2 = new ImageView( getContext() );
        imageView2.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
        imageView2.setImageResource( R.drawable.goods_sample );
        imageViews.add( imageView2 );

        viewPager.setAdapter( new ViewPagerAdapter( imageViews ) );
        viewDots = new LinearLayout( getContext() );

        // The pager gets the fixed height passed to the constructor; the dots row is added second,
        // so it draws on top of the pager, and onLayout relies on this child order.
        LayoutParams viewPagerParams = new LayoutParams( LayoutParams.MATCH_PARENT, height );
        LayoutParams viewDotsParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        this.addView( viewPager, viewPagerParams );
        viewDots.setGravity( Gravity.CENTER );
        this.addView( viewDots, viewDotsParams );

        addDots( 2 );

        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected( int position ) {
                AdViewPager.this.position = position;
                // the extra "see more" page has no dot
                if ( imageViews.size() > 1 && position < imageViews.size() ) {
                    switchToDot( position );
                }
            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {}

            @Override
            public void onPageScrollStateChanged( int state ) {}
        } );

    }

    /**
     * Extra pixels lifting the dots strip above the bottom edge, applied in onLayout.
     */
    private int dotsMargin = 0;

    /**
     * Replaces every dot: the first starts highlighted and the rest dimmed, matching page 0 after
     * a new adapter is set.
     */
    private void addDots( int size ) {
        viewDots.removeAllViews();
        dots = new ArrayList<ImageView>();
        for ( int i = 0; i < size; i++ ) {
            ImageView dot = new ImageView( getContext() );
            if ( i == 0 ) {
                dot.setImageDrawable( dotsFocusImage );
            } else {
                dot.setImageDrawable( dotsBlurImage );
            }
            dot.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
            dots.add( dot );

            dot.setPadding( 8, 0, 8, 0 );
            viewDots.addView( dot );

        }
    }

    /** Highlights the dot at the given index and dims the others. */
    public void switchToDot( int selected ) {
        for ( int x = 0; x < dots.size(); x++ ) {
            dots.get( x ).setImageDrawable( dotsBlurImage );
        }
        dots.get( selected ).setImageDrawable( dotsFocusImage );

    }

    public List<View> getImageViews() {
        return imageViews;
    }

    /**
     * Pairs views and listeners by index and stops at the shorter list; for example, 3 pages with
     * 2 listeners leave the third page without a click listener.
     */
    public void setClickListerns( List<android.view.View.OnClickListener> lns ) {
        for ( int i = 0; i < imageViews.size() && i < lns.size(); i++ ) {
            imageViews.get( i ).setOnClickListener( lns.get( i ) );
        }
    }

    /**
     * Null or empty input leaves the current pages untouched. Only the list size is used here;
     * each page is an empty ImageView whose content is left to callers through getImageViews.
     */
    public void setViewPagerViews( List<String> imgs ) {
        if ( imgs == null || imgs.size() == 0 ) {
            return;
        }
        this.imgs = imgs;
        final List<View> viewPagerViews = new ArrayList<View>();

        for ( int i = 0; i < imgs.size(); i++ ) {
            hasLoad.add( false );
            ImageView imageView = new ImageView( getContext() );
            imageView.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
            if ( i == 0 ) {
                hasLoad.set( 0, true );
            }
            viewPagerViews.add( imageView );
        }
        imageViews = viewPagerViews;

        // For a single image the dots are not rebuilt.
        if ( imgs.size() > 1 ) {
            addDots( viewPagerViews.size() );
        }

        viewPager.setAdapter( new ViewPagerAdapter( viewPagerViews ) );

        // Removing the previous see-more listener keeps repeated calls from stacking duplicate
        // listeners; the listener added in initView stays registered.
        if ( seeMoreListener != null ) {
            viewPager.removeOnPageChangeListener( seeMoreListener );
        }
        viewPager.addOnPageChangeListener( seeMoreListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected( int position ) {

                // Index imageViews.size() exists only when a see-more page was added; for example,
                // with 3 images, selecting page 3 sends message what=1 and snaps back to page 2.
                if ( position == imageViews.size() ) {
                    if ( handler != null ) {
                        handler.sendMessage( handler.obtainMessage( 1 ) );
                        viewPager.setCurrentItem( imageViews.size() - 1 );
                    }
                } else {
                    AdViewPager.this.position = position;
                    if ( imageViews.size() > 1 ) {
                        switchToDot( position );
                    }
                    if ( !hasLoad.get( position ) ) {
                        hasLoad.set( position, true );
                    }
                }
            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {}

            @Override
            public void onPageScrollStateChanged( int state ) {}
        } );

        // Returning false leaves the touch for the ViewPager to scroll; this listener only toggles
        // auto-play.
        viewPager.setOnTouchListener( new OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // pause auto-play while the user touches the pager
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isContinue = true;
                    break;
                default:
                    isContinue = true;
                    break;
                }
                return false;
            }
        } );

        // With autorun set, a single auto-advance thread runs while the view is attached.
        if ( autorun ) {
            startAutorun();
        }
    }

    /**
     * The null check keeps at most one auto-play thread per attachment; onDetachedFromWindow
     * clears the field so the next attach can start a fresh one.
     */
    private void startAutorun() {
        if ( autorunThread == null ) {
            autorunThread = new Thread( this );
            autorunThread.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires imgs, so auto-play restarts only after setViewPagerViews has received data.
        if ( autorun && imgs != null ) {
            startAutorun();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting ends run() either in its sleep or at the next loop check.
        if ( autorunThread != null ) {
            autorunThread.interrupt();
            autorunThread = null;
        }
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        // The pager fills the whole frame. The dots row spans the full width at the bottom: with a
        // height of 300, a strip of 20 and a margin of 10, its top is 270 while its bottom stays
        // at 300.
        getChildAt( 0 ).layout( 0, 0, getWidth(), getHeight() );
        View dotView = getChildAt( 1 );
        dotView.measure( right - left, (int) ( dotsViewHeight ) );
        dotView.layout( 0, getHeight() - (int) ( dotsViewHeight ) - dotsMargin, getWidth(), getHeight() );
    }

    @Override
    public void run() {
        // Shows page position, steps it forward and waits 5 seconds; with 3 pages, position 2
        // becomes (2+1)%3 = 0, so play wraps to the first page.
        while ( !Thread.currentThread().isInterrupted() ) {
            if ( isContinue ) {
                pageHandler.sendEmptyMessage( position );
                position = ( position + 1 ) % imageViews.size();
                try {
                    Thread.sleep( 5000 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Only the pager's layout params change; the height field set in the constructor is left as it
     * was.
     */
    public void setHeight( int height ) {
        android.view.ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams( params );
    }

    public void setDotsMargin( int margin ) {
        dotsMargin = margin;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Serves the image views in order plus, when leftSeeMore is set, that view as one extra page
     * at index views.size().
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;
        private ImageView.ScaleType scaleType;

        /**
         * Pages default to CENTER_CROP scaling.
         */
        public ViewPagerAdapter( List<View> views ) {
            this( views, ImageView.ScaleType.CENTER_CROP );
        }

        public ViewPagerAdapter( List<View> views, ImageView.ScaleType thunmnailScaleType ) {
            this.views = views;
            this.scaleType = thunmnailScaleType;
        }

        @Override
        public int getCount() {
            if ( leftSeeMore != null ) {
                return views.size() + 1;
            } else {
                return views.size();
            }
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
            return view == object;
        }

        @Override
        public Object instantiateItem( View container, int position ) {
            View view = null;
            // The see-more view is checked before indexing views, because index views.size() would
            // be out of range there.
            if ( leftSeeMore != null && position == views.size() ) {
                ( (ViewPager) container ).addView( leftSeeMore );
                view = leftSeeMore;
            } else {
                view = views.get( position );
                if ( view instanceof ImageView ) {
                    ( (ImageView) view ).setScaleType( scaleType );
                }
                // A view can have only one parent, so any earlier parent is emptied before the
                // view is added again, which avoids the exception addView throws for an attached
                // child.
                ViewGroup parent = (ViewGroup) view.getParent();
                if ( parent != null ) {
                    parent.removeAllViewsInLayout();
                }

                ( (ViewPager) container ).addView( view, 0 );
            }
            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem( View container, int position, Object object ) {
            ( (ViewPager) container ).removeView( (View) object );
        }
    }

    private View leftSeeMore;

    /**
     * Notifying the adapter makes getCount include the extra page at once.
     */
    public void setLeftSeeMore( View leftSeeMore ) {
        this.leftSeeMore = leftSeeMore;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Receives message what=1 when the see-more page is reached; while it is null, reaching that
     * page neither messages anyone nor snaps back.
     */
    private Handler handler;

    public void setHandler( Handler h ) {
        handler = h;
    }

}
