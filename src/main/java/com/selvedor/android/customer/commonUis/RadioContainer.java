/*
 * Makes every RadioButton anywhere inside this LinearLayout act as one exclusive group; a
 * RadioGroup does this only for its direct children. After inflation the buttons are gathered
 * depth-first, unchecked and given their list index as view id. Checking any of them unchecks the
 * rest and reports that index to the registered listener.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioContainer extends LinearLayout{

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private List<RadioButton> mRadioButtonList;

    public RadioContainer(Context context) {
        super(context);
    }

    public RadioContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写onFinishInflate方法, 在布局文件中当所有的控件都加载完毕后会调用这个方法
     * 对容器进行初始化
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the container comes from a layout file. A container built in code has no
        // button list, and getRadioButtonList returns null.
        init();
    }

    /**
     * 给容器中的RadioButton添加点击监听事件
     */
    private void init() {
        //将所有的radioButton放到list，然后添加监听
        mRadioButtonList = new ArrayList<>();
        getRadioButtons(this);

        //重置所有监听按钮的状态
        if (mRadioButtonList.size() > 0) {
            for (int i = 0; i < mRadioButtonList.size(); i++) {
                mRadioButtonList.get(i).setChecked(false);
                // Replaces any id from the layout with the index, so three buttons get ids 0, 1
                // and 2. The listener below uses that id to find the button again.
                mRadioButtonList.get(i).setId(i);
            }
        }

        //给所有监听按钮设置监听事件
        if (mRadioButtonList.size() > 0) {
            for (RadioButton btn : mRadioButtonList) {
                btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            int id = buttonView.getId();
                            // This loop unchecks the pressed button too, which is why the next
                            // line checks it again. The unchecks report isChecked false and are
                            // ignored above.
                            for (RadioButton btn: mRadioButtonList) {
                                btn.setChecked(false);
                            }
                            mRadioButtonList.get(id).setChecked(true);
                            if (mOnCheckedChangeListener != null) {
                                mOnCheckedChangeListener.getCheckedButton(id);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 使用递归遍历viewGroup，将所有的radiobutton控件遍历出来
     * @param viewGroup ViewGroup（容器）
     */
    private void getRadioButtons(ViewGroup viewGroup){

        //当前组如果没有子view就直接返回
        if (viewGroup.getChildCount() == 0){
            return;
        }

        //遍历当前组所有的子view
        for (int i=0;i<viewGroup.getChildCount();i++){
            View childView = viewGroup.getChildAt(i);
            //如果获取的子view是RadioButton就直接将其加入到mRadioButtonList，否则如果传入的是容器(viewGroup)就再次调用获取（递归）
            if (childView instanceof RadioButton){
                mRadioButtonList.add((RadioButton) childView);
            }else if (childView instanceof ViewGroup){
                getRadioButtons((ViewGroup) childView);
            }
        }

    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<RadioButton> getRadioButtonList() {
        return mRadioButtonList;
    }

    public interface OnCheckedChangeListener{
        /**
         * Receives the index of the newly checked button, which is also its view id.
         */
        void getCheckedButton(int id);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }
}
