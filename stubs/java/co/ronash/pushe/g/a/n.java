// Stand-in for the push SDK (not served): a push notification's data, with the fields NotificationBuilder
// reads.
package co.ronash.pushe.g.a;

import java.util.List;

public class n {
    // a button: its action, title, icon name and id
    public static class a {
        public co.ronash.pushe.a.a a;
        public String b;
        public String c;
        public int e;
    }

    public co.ronash.pushe.a.a g;
    public String a;
    public List<a> q;
    // channel id
    public String B;
    // custom view image URL
    public String w;
    // title and text
    public String b, c;
    // ticker
    public String s;
    // big picture URL, big title, big text, summary
    public String i, d, e, f;
    // big-picture large icon URL, large icon URL, small icon name
    public String l, k, x;
    // use the SDK's own small icon
    public boolean m;
    // light colour, on and off times
    public int n, o, p;
    // sound
    public String t;
    public boolean y;
    // priority, -2 to 2
    public int h;
}
