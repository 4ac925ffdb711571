// Stand-in for the JPush SDK's push message entity (shipped shrunk as cn.jpush.android.data.c):
// c message id, p show mode (0 = show in PushActivity).
package cn.jpush.android.data;

import java.io.Serializable;

public class c_2 implements Serializable {
    public String c;
    public int p;
}
