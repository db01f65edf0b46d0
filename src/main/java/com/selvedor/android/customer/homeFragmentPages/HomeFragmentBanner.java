/*
 * Shows a looping image carousel with a row of dots for the banners handed in by
 * setHomeBannerInfo. BannerAdapter reports a million pages per banner and maps each page back to a
 * banner by taking the page number modulo the banner count, so paging forward does not run out. A
 * background thread wakes every five seconds and posts message 0 to mHandler. mHandler advances
 * the ViewPager by one page, and the page listener then recolours the dots. setHomeBannerInfo or
 * onAttachedToWindow starts the thread, onDetachedFromWindow stops it, and mBannerThread is the
 * flag they share.
 */
package com.selvedor.android.customer.homeFragmentPages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;

/**
 * 首页轮播图片组件
 */
public class HomeFragmentBanner extends FrameLayout {

    private Context mContext; // Context上下文
    private ViewPager mViewPager; //ViewPager轮播
    private LinearLayout bannerIndicatorLayout; //轮播图上的指示点父容器
    private HomeBannerInfo mHomeBannerInfo; //轮播图信息
    private OnItemClick mOnItemClick; //轮播图item的点击事件
    /**
     * Volatile so that the timer thread's check sees each write the UI thread makes through
     * startBanner or stopBanner.
     */
    private volatile Thread mBannerThread; //当前的自动轮播线程，停止轮播时置为null

    //轮播图的Handler，控制viewPager自动切换
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Handler() binds to the Looper of the thread that built the view, so this runs there;
        // only what 0, the timer's message, moves the pager.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // With 3 banners, page 5 moves to page 6, and 6 % 3 = 0, so the carousel wraps
                // back to the first image without any explicit wrap.
                int nextPosition = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(nextPosition);
            }
        }
    };

    /**
     * Inflates the banner layout into this FrameLayout and keeps the pager and the dot container;
     * nothing is shown until setHomeBannerInfo supplies data.
     */
    public HomeFragmentBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_fragment_banner, this);
        mViewPager = (ViewPager) findViewById(R.id.home_fragment_banner_view_pager);
        bannerIndicatorLayout = (LinearLayout) findViewById(R.id.home_fragment_banner_indicator_layout);
    }

    /*
    设置轮播图数据并开始轮播的方法
     */
    public void setHomeBannerInfo(HomeBannerInfo mHomeBannerInfo) {
        // Must be set before the adapter is attached, because getCount and instantiateItem read
        // mHomeBannerInfo.
        this.mHomeBannerInfo = mHomeBannerInfo;
        addIndicators(bannerIndicatorLayout, this.mHomeBannerInfo.getHomeBannerCount()); //添加轮播图指示点
        mViewPager.setAdapter(new BannerAdapter()); //设置轮播适配器
        // Each call adds another listener; the timer thread it starts replaces the one before.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Example: with 3 banners, selecting page 7 gives 7 % 3 = 1, so the second dot
                // turns dark.
                int position = i % HomeFragmentBanner.this.mHomeBannerInfo.getHomeBannerCount(); //获取viewPager中的真正轮播索引

                //改变自定义指示点的时候，不能使用指示点的id改变指示点的index值，因为该指示点的id不一定是真正的索引值，这里要重新计算真正的指示点索引值
                changeIndicatorColor(bannerIndicatorLayout, HomeFragmentBanner.this.mHomeBannerInfo.getHomeBannerCount(), position); //控制指示点颜色
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Started here when attached, else by onAttachedToWindow; onDetachedFromWindow stops it.
        if (isAttachedToWindow()) startBanner(); //开启自动轮播线程
    }

    /*
    添加指示点到自定义LinearLayout中的方法
     */
    private void addIndicators(LinearLayout layout, int bannerCount) {
        // A count of zero adds no dots, and then there is no dot to colour.
        for (int i = 0; i < bannerCount; i++) {
            View view = new View(mContext); //view就是一个指示点，view的id就是指示点真正的索引值
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //创建LinearLayout布局参数对象
            // These sizes are raw pixels, not dp, so each dot is 32 px square with a 24 px gap
            // after it at any screen density.
            layoutParams.width = 32; //指示点view的宽度
            layoutParams.height = 32; //指示点view的高度
            layoutParams.setMarginEnd(24);
            view.setLayoutParams(layoutParams); //设置指示点的布局参数
            // changeIndicatorColor finds dots through findViewById with these ids, so ids 0 to
            // count-1 must stay unique within the dot container.
            view.setId(i); //设置指示点id，就是当前指示点的索引值
            view.setBackground(getResources().getDrawable(R.drawable.home_banner_dot).mutate());
            layout.addView(view); //将指示点添加到父组件
        }
        //初始化指示点状态
        if (bannerCount > 0) changeIndicatorColor(layout, bannerCount, 0); //默认索引值indicatorIndex为0，第一个指示点默认为深色
    }

    /*
    改变指示点颜色的方法
     */
    private void changeIndicatorColor(LinearLayout layout, int indicatorRange, int indicatorIndex) {
        // Resets every dot to the light colour, then darkens only the one at indicatorIndex, which
        // must lie between 0 and indicatorRange-1.
        for (int i = 0; i < indicatorRange; i++) {
            // The cast needs home_banner_dot to be a shape drawable; each dot's is mutated, so
            // setColor changes that dot alone.
            GradientDrawable shape = (GradientDrawable) layout.findViewById(i).getBackground();
            shape.setColor(getResources().getColor(R.color.colorTextLight));
            shape.setStroke(1, getResources().getColor(R.color.colorTextLight));
        }
        //设置当前真实索引的颜色
        GradientDrawable shape = (GradientDrawable) layout.findViewById(indicatorIndex).getBackground();
        shape.setColor(getResources().getColor(R.color.colorTextDark));
        shape.setStroke(1, getResources().getColor(R.color.colorTextDark));
    }

    /*
    View的回调方法
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHomeBannerInfo != null) startBanner(); //View重新加入Window时恢复轮播
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears queued messages, and the timer thread ends when it next wakes.
        stopBanner(); //View从Window中被移除时停止轮播
    }

    /*
    开启自动轮播的方法
     */
    private void startBanner() {
        // The loop ends once stopBanner or a later startBanner has taken mBannerThread from it.
        mBannerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps before the first send, so the first automatic page change comes five
                // seconds after start.
                while (true) {
                    SystemClock.sleep(5000); //线程休眠5秒钟
                    // The check comes after the sleep, so a stopped or replaced thread sends
                    // nothing more, though it can sleep up to five seconds before it ends.
                    if (mBannerThread != Thread.currentThread()) return; //轮播已停止
                    mHandler.sendEmptyMessage(0); //间隔5秒发送切换页面消息
                }
            }
        });
        mBannerThread.start();
    }

    /*
    停止自动轮播的方法
     */
    private void stopBanner() {
        mBannerThread = null; //让轮播线程结束
        // Dropping queued messages discards a switch the timer sent just before stopping, so the
        // pager does not move after detach.
        mHandler.removeCallbacksAndMessages(null); //移除切换页面消息
    }

    /*
    轮播图片Item点击事件的接口回调方法
     */
    public interface OnItemClick {
        void click(View view);
    }

    /*
    轮播图片Item点击接口回调设置方法
     */
    public void setOnBannerItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /*
      轮播图适配器
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /*
        获取轮播图ViewPager的item数目的方法
         */
        @Override
        public int getCount() {
            // Example: 4 banners give 4,000,000 pages, and every page maps back to one of the 4
            // through the modulo in instantiateItem.
            return mHomeBannerInfo.getHomeBannerCount() * 1000000; //为了实现永动轮播，数量更多一点就行
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView bannerImageView = new ImageView(mContext); //创建轮播图片控件
            int vpPosition = position % mHomeBannerInfo.getHomeBannerCount(); //真正的轮播图客应该对应的指示点位置索引值，最多mHomeBannerInfo.size()-1
            // The ImageView id is the real banner index, so an OnItemClick receiver can read
            // view.getId() to tell which banner was tapped; different pages of the same banner
            // share an id.
            bannerImageView.setId(vpPosition); //设置轮播图控件的id
            //使用Glide框架加载图片
            GlideApp
                    .with(bannerImageView)
                    .load(mHomeBannerInfo.getHomeBannerItem(vpPosition).getImageUrl())
                    .into(bannerImageView);
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY); //设置ImageView填满父容器
            //设置布局参数
            bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //绑定轮播图片的点击事件
            bannerImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用接口方法
                    mOnItemClick.click(v);
                }
            });
            container.addView(bannerImageView); //向container中添加创建好的ImageView轮播组件

            // isViewFromObject compares by identity, so returning the added ImageView lets the
            // pager match it and later remove it in destroyItem.
            return bannerImageView; //返回创建好的ImageView轮播组件
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

    }

}
