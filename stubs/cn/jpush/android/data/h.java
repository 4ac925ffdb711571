// Stand-in for the JPush SDK's rich (full-screen web) push message (cn.jpush.android.data.h):
// a page URL, P a local copy of the page, q whether the full-screen view shows it, J the close
// mode, L a layout variant (0 = the full-screen layout).
package cn.jpush.android.data;

public class h extends c_2 {
    public String a;
    public String P;
    public boolean q;
    public int J;
    public int L;
}
