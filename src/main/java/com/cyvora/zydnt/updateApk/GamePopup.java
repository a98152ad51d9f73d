/*
 * Binds a Context to its private "game_update" preferences file, opened once in the constructor;
 * both are public fields that other code reads directly.
 */
package com.cyvora.zydnt.updateApk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新入口：SDKUpdateRunner 从这里读取 context 和保存下载版本的 preferences
 */
public class GamePopup {
    public Context context;
    public SharedPreferences preferences;

    public GamePopup(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("game_update", Context.MODE_PRIVATE);
    }
}
