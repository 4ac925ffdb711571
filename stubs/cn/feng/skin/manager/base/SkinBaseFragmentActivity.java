// Stand-in for Android-Skin-Loader's SkinBaseFragmentActivity: the app's screens read their skin
// colours from SkinManager when they bind, so the base is a plain support FragmentActivity.
package cn.feng.skin.manager.base;

import android.support.v4.app.FragmentActivity;

public class SkinBaseFragmentActivity extends FragmentActivity {
}
