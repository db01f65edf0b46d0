/*
 * Custom view that draws a coupon entirely in onDraw from four text fields. It paints a pink top
 * band with the price, a red corner triangle marked "券", a rounded label with the rule text, and a
 * darker bottom band with the coupon type and validity period. Every size is worked out from the
 * current width and height on each draw, so the drawing scales with the layout. The two
 * setCouponsData overloads copy fields from either coupon model and call invalidate to redraw. One
 * Paint and one Path are reused, and the paint is reset after each shape.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.mineFragmentPages.myCoupons.MyCouponsModel;

public class CouponsView extends View {
    private Context mContext;
    private int viewWidth, viewHeight;
    private Paint mPaint;
    private Path mPath;
    private int  topHeight, bottomHeight;
    private float bigTextSize, midTextSize, smallTextSize;
    /**
     * Placeholder texts drawn until setCouponsData replaces them.
     */
    private String priceText = "00.00元";
    private String offsetText = "00.00元抵00.00元";
    private String couponsTypeText = "通用券";
    private String couponsTimeText = "0000-00-00 00:00——0000-00-00 00:00";


    public CouponsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CouponsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        // Allocated once here so that onDraw, which runs often, creates no Paint or Path objects.
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.WHITE);
        viewWidth = getWidth();
        viewHeight = getHeight();
        canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
        // reset clears the colour, text size, alignment and bold flag, so each block below starts
        // from a default paint.
        mPaint.reset();

        // Integer division happens before the conversion to float. A width of 600 gives big 40,
        // mid 37 (600/16 = 37.5 truncated) and small 25.
        bigTextSize = viewWidth / 15;
        midTextSize = viewWidth / 16;
        smallTextSize = viewWidth / 24;
        // viewHeight/7 truncates first. A height of 210 gives topHeight 120, while 200 gives 28 *
        // 4 = 112.
        topHeight = (viewHeight/7)*4;
        bottomHeight = (viewHeight/7) * 3;

        mPaint.setColor(Color.parseColor("#FFDBDB"));
        canvas.drawRect(0, 0, viewWidth, topHeight, mPaint);
        mPaint.reset();

        //绘制金额
        mPaint.setTextSize(bigTextSize);
        mPaint.setFakeBoldText(true);
        mPaint.setColor(Color.parseColor("#DD5B63"));
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // The full line height is used as the baseline, so the price sits inside the top band. Its
        // x offset is one sixth of the price text's own width.
        float priceLineHeight = fontMetrics.bottom - fontMetrics.top;
        float priceWidth = mPaint.measureText(priceText);
        canvas.drawText(priceText, priceWidth / 6, priceLineHeight, mPaint);
        mPaint.reset();

        //绘制⊿
        float delta = topHeight - 6;
        float triangleStartPointX = viewWidth - delta;
        float rightTopX = viewWidth, rightTopY = 0;
        float rightBottomX = viewWidth, rightBottomY = delta;
        mPath.moveTo(triangleStartPointX, 0);
        mPath.lineTo(rightTopX, rightTopY);
        mPath.lineTo(rightBottomX,rightBottomY);
        mPath.close();
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.parseColor("#DD5B63"));
        canvas.drawPath(mPath, mPaint);
        mPaint.reset();

        // 绘制⊿上的字
        mPaint.setTextSize(midTextSize);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = mPaint.getFontMetrics();
        float midTextLineHeight = fontMetrics.bottom - fontMetrics.top;
        // "券" is centered a quarter of a leg in from the corner: for delta 114, x = viewWidth -
        // 28.5 and y = 28.5 plus half a line height.
        float midTextDelta = delta / 4;
        canvas.drawText("券", rightBottomX - midTextDelta, rightTopY + midTextDelta + midTextLineHeight / 2, mPaint);
        mPaint.reset();

        //绘制优惠券面值标签
        float labelWidth = viewWidth / 2, labelHeight = topHeight / 3;
        float labelStartPointX = viewWidth / 4, labelStartPointY = topHeight - 10 - labelHeight;
        mPaint.setColor(Color.parseColor("#DD5B63"));
        canvas.drawRoundRect(labelStartPointX, labelStartPointY, labelStartPointX + labelWidth, labelStartPointY + labelHeight, 6, 6, mPaint);
        mPaint.reset();
        // A fixed 32 px size, not scaled with width like the other texts, so a long rule text can
        // overflow the label on narrow views.
        mPaint.setTextSize(32);
        mPaint.setColor(Color.WHITE);
        float labelTextWidth = mPaint.measureText(offsetText);
        fontMetrics = mPaint.getFontMetrics();
        float labelTextLineHeight = fontMetrics.descent - fontMetrics.ascent;
        float labelTextStartPointX = labelStartPointX + (labelWidth - labelTextWidth) / 2;
        // Baseline at the label's middle plus a quarter of the line height, which roughly centers
        // the glyphs vertically.
        float labelTextStartPointY = labelStartPointY + labelHeight / 2 + labelTextLineHeight / 4;

        canvas.drawText(offsetText, labelTextStartPointX, labelTextStartPointY, mPaint);
        mPaint.reset();

        //绘制类型以及有效期
        mPaint.setColor(Color.parseColor("#DD9EA0"));
        canvas.drawRect(0, topHeight, viewWidth, viewHeight, mPaint);
        mPaint.reset();
        float typeStartPointY = topHeight;
        // The bottom band is split into two halves: the type text goes in the upper half and the
        // time text in the lower half.
        float timeStartPointY = topHeight + ((viewHeight-topHeight)/2);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(smallTextSize);
        float typeTextWidth = mPaint.measureText(couponsTypeText);
        float timeTextWidth = mPaint.measureText(couponsTimeText);
        fontMetrics = mPaint.getFontMetrics();
        float textLineHeight = fontMetrics.descent - fontMetrics.ascent;
        // A quarter of the bottom band's height, offset into each half. With height 210 and
        // topHeight 120, the band is 90, the half is 45 and the offset is 22.5.
        float textVerticalStartPointYDelta = ((viewHeight-topHeight)/2) / 2.0f;
        float typeTextHorizontalStartPointX = (viewWidth - typeTextWidth) / 2;
        float timeTextHorizontalStartPointX = (viewWidth - timeTextWidth) /2;
        canvas.drawText(couponsTypeText, typeTextHorizontalStartPointX, typeStartPointY + textVerticalStartPointYDelta + textLineHeight / 2, mPaint);
        canvas.drawText(couponsTimeText, timeTextHorizontalStartPointX, timeStartPointY + textVerticalStartPointYDelta + textLineHeight / 4, mPaint);
        mPaint.reset();
    }

    public void setCouponsData(CouponsModel.DataBeanX.DataBean dataBean) {
        // Only non-empty values replace the shown text; an empty value keeps the previous text or
        // the placeholder. The end time is appended whenever the start is non-empty.
        if (!dataBean.getPrice().isEmpty()) priceText = dataBean.getPrice()+"元";
        if (!dataBean.getRuletxt().isEmpty()) offsetText = dataBean.getRuletxt();
        if (!dataBean.getCoupons_name().isEmpty()) couponsTypeText = dataBean.getCoupons_name();
        if (!dataBean.getStart().isEmpty()) couponsTimeText = dataBean.getStart() + "——" +dataBean.getEnd();

        // Schedules onDraw, which redraws with the new texts.
        invalidate();
    }

    public void setCouponsData(MyCouponsModel.DataBeanX.DataBean dataBean) {
        // This model's fields are null-checked as well as checked for emptiness. The type text is
        // always reset to the fixed default label, since this model supplies no name.
        if (dataBean.getPrice()!=null && !dataBean.getPrice().isEmpty()) priceText = dataBean.getPrice()+"元";
        if (dataBean.getRuletxt() != null && !dataBean.getRuletxt().isEmpty()) offsetText = dataBean.getRuletxt();
        couponsTypeText = "通用券";
        if (dataBean.getStart()!=null && !dataBean.getStart().isEmpty()) couponsTimeText = dataBean.getStart() + "——" +dataBean.getEnd();
        invalidate();
    }

}
