/*
 * Abstract base that inflates a subclass's layout in the constructor and hands the root view to
 * initViews. In onCreate it centers the window, installs that view, applies the cancelable flag to
 * outside touches and sizes the width to a share of the screen. getLayoutId and initViews run from
 * the base constructor, before the subclass's own field initializers and constructor body, so they
 * must not depend on anything those set.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 对话框基类
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;// 上下文对象
    protected View contentView;// 内容视图
    protected double ratio = 0.76;// 宽度占屏幕比例
    protected boolean cancelable = true;//是否可取消

    /**
     * 对话框基类构造方法
     *
     * @param context 上下文对象
     * @param style   对话框样式
     */
    protected BaseDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(getLayoutId(), null);
        initViews(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView);
        // Read here rather than in the constructor, so a subclass constructor that changes
        // cancelable after super() still takes effect on first show.
        this.setCanceledOnTouchOutside(cancelable);
        adjustWidth();
    }

    /**
     * 调整对话框的宽度
     */
    protected void adjustWidth() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = computeWidth(ratio);
        getWindow().setAttributes(lp);
    }

    /**
     * 计算对话框的宽度
     *
     * @param ratio 宽度所占屏幕宽度比例
     * @return 宽度
     */
    public int computeWidth(double ratio) {
        // Out-of-range ratios give 0 instead of throwing; for example a screen 1080 pixels wide
        // with the default 0.76 gives ceil(820.8) = 821.
        if (ratio < 0 || ratio > 1) {
            return 0;
        }
        return (int) Math.ceil(context.getResources().getDisplayMetrics().widthPixels
                * ratio);
    }

    /**
     * 获取布局文件id
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     *
     * @param contentView 内容视图
     */
    protected abstract void initViews(View contentView);

}
