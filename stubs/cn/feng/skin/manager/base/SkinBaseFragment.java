// Stand-in for Android-Skin-Loader's SkinBaseFragment: the app's fragments read their skin
// colours from SkinManager when they bind, so the base is a plain support Fragment.
package cn.feng.skin.manager.base;

import android.support.v4.app.Fragment;

public class SkinBaseFragment extends Fragment {
}
