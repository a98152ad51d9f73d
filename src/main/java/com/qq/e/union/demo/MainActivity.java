package com.qq.e.union.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyvora.zydnt.ADManager;
import com.unity3d.player.R;

/**
 * The game's activity. Its content is one FrameLayout, the layer every ad view is added to (the
 * game's own view would lie under it).
 */
public class MainActivity extends Activity {
    public static MainActivity activity;
    private FrameLayout mAdLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mAdLayer = new FrameLayout(this);
        setContentView(mAdLayer);
    }

    /**
     * Adds the view to the ad layer; with null params it fills the layer.
     */
    public void addAd(View view, FrameLayout.LayoutParams params) {
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        mAdLayer.addView(view, params);
    }

    public void removeAllAdView() {
        mAdLayer.removeAllViews();
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestPermission(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1008 is the consent page's request: once it is answered the page, hidden since "agree",
        // goes away and the app is no longer on a transition page.
        if (requestCode == 1008) {
            ADManager.pageChange = 0;
            View page = mAdLayer.findViewById(R.id.rl_container);
            if (page != null) {
                mAdLayer.removeView(page);
            }
        }
    }

    public void finishAPP() {
        finish();
    }
}
