package com.norvador.kkstudent.modules.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.norvador.kkstudent.manager.BaseManager;
import com.norvador.kkstudent.modules.comp.dialog.LoadingDialog;
import com.peldenix.lib.util.ActivityStack;

/**
 * 所有页面的基类: onCreate中依次调用 getContentLayout() -> findViewById() -> init() -> setListener()
 */
public abstract class BaseActivity<M extends BaseManager> extends AppCompatActivity {

    protected BaseActivity mActivity;
    protected M manager;
    protected boolean isDestroied;
    protected Bundle savedInstanceStatel;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        savedInstanceStatel = savedInstanceState;
        ActivityStack.getInstance().addActivity(this);
        setContentView(getContentLayout());
        findViewById();
        init();
        setListener();
    }

    /** 布局id */
    protected abstract int getContentLayout();

    /** 查找控件 */
    protected abstract void findViewById();

    /** 初始化数据 */
    protected abstract void init();

    /** 设置监听事件 */
    protected abstract void setListener();

    protected void setManager(M manager) {
        this.manager = manager;
    }

    /**
     * 设置状态栏颜色
     * @param color 颜色值或颜色资源id(0x7f开头)
     * @param darkIcons 状态栏文字图标是否为深色
     */
    protected void setStatusBarColor(int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        if ((color >>> 24) == 0x7f) color = ContextCompat.getColor(this, color);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        //透明状态栏时内容延伸到状态栏下面
        if ((color >>> 24) == 0) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
    }

    public void showLoadingDialog() {
        if (isFinishing() || isDestroied) return;
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void setLoadingDialogText(String text) {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText(text);
    }

    @Override
    protected void onDestroy() {
        isDestroied = true;
        closeLoadingDialog();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
