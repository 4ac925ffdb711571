// Stand-in for the JPush SDK's PushActivity UI update (cn.jpush.android.ui.d): redraws the
// full-screen page.
package cn.jpush.android.ui;

class d implements Runnable {
    private final PushActivity activity;

    d(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fullScreenView != null) {
            activity.fullScreenView.invalidate();
        }
    }
}
