// Stand-in for the old support library's android.support.v4.app.Fragment (support-v4 cannot run beside
// AndroidX). Only a type: Glide 3.7's Glide.with/RequestManagerRetriever.get overloads name it, so javac and
// kotlinc need it to resolve any Glide.with call. Nothing in the app extends or creates it.
package android.support.v4.app;

public class Fragment {
}
