/*
 * Inflates the subclass layout, injects its views with xUtils, and can pad a title bar by the
 * status bar height. onActivityCreated sets application and calls initialized, then
 * onViewStateRestored calls requestData, so requests run after setup. As an ApiListener, its
 * callbacks hide the loading UI. Progress calls are forwarded to the host activity, which must be
 * a BaseActivity. Permission outcomes go through BaseActivity's static helpers.
 */
package com.milatec.frame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milatec.frame.web.ApiListener;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 框架 Fragment：onCreateView 加载布局并注入；onActivityCreated 中 initialized()，
 * 子类的 onActivityCreated 做完后（onViewStateRestored）requestData()。
 * 加载框、遮罩交给宿主 BaseActivity
 */
public abstract class BaseFragment extends Fragment implements ApiListener {

    protected BaseApplication application;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    // 自带标题栏的 id：为其留出状态栏高度；0 表示没有
    protected int getTitlebarResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        x.view().inject(this, view);
        if (getTitlebarResId() != 0) {
            View titlebar = view.findViewById(getTitlebarResId());
            // The height comes from the platform dimen resource; if it is not found the id is 0
            // and no padding is added.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            // Only the top padding grows: an existing 10px top with a 63px status bar becomes
            // 73px. getTitlebarResId must name a view in this layout.
            titlebar.setPadding(titlebar.getPaddingLeft(), titlebar.getPaddingTop() + height,
                    titlebar.getPaddingRight(), titlebar.getPaddingBottom());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (BaseApplication) getActivity().getApplication();
        initialized();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onActivityCreated, so requestData sees the state set up by initialized.
        requestData();
    }

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        host().showProgressDialog();
    }

    public void removeProgressDialog() {
        host().removeProgressDialog();
    }

    public void showProgressContent() {
        host().showProgressContent();
    }

    public void removeProgressContent() {
        host().removeProgressContent();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Success only clears the loading UI. A subclass that overrides this keeps that UI up
        // unless it calls super.
        removeProgressDialog();
        removeProgressContent();
    }

    @Override
    public void onError(Map<String, String> error) {
        removeProgressDialog();
        removeProgressContent();
        showToast(error.get("message"));
    }

    @Override
    public void onException(Throwable ex) {
        removeProgressDialog();
        removeProgressContent();
        LogUtil.e("request failed", ex);
        showToast("网络异常，请检查网络");
    }

    /**
     * 申请权限：全部已有时立即调用本 Fragment 的 @PermissionSuccess(requestCode) 方法
     */
    public void requestPermissions(int requestCode, String... permissions) {
        // When every permission is already held, the success method runs at once with no system
        // dialog. Otherwise Fragment.requestPermissions is called and the answer arrives in
        // onRequestPermissionsResult.
        if (BaseActivity.hasPermissions(getActivity(), permissions)) {
            BaseActivity.onPermissionResult(this, requestCode, true);
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are reduced to one boolean and dispatched to this fragment's method
        // for the request code.
        BaseActivity.onPermissionResult(this, requestCode, BaseActivity.isGranted(grantResults));
    }
}
