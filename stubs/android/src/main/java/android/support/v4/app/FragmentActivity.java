// Stand-in for the old support library's android.support.v4.app.FragmentActivity (support-v4 cannot run
// beside AndroidX). Only a type: Glide 3.7's with/get overloads name it and test `instanceof` it; no activity
// of the app extends it, so Glide takes its android.app.Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
