/*
 * Turns a layout resource id and its inflated root view into the binding object for that layout,
 * and a layout tag string back into its resource id. getDataBinder maps the resource id to a small
 * local id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the tags that
 * layout may carry, and builds the matching binding Impl. getLayoutId goes the other way through
 * InnerLayoutIdLookup, so each tag accepted in the switch is also a key there and maps back to the
 * same layout. Both tables are filled once in static initialisers and only read afterwards.
 */
package com.talnemex.smartphone;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talnemex.smartphone.databinding.ActivityConfirmUserV3BindingImpl;
import com.talnemex.smartphone.databinding.ActivityPageSignInBindingLandImpl;
import com.talnemex.smartphone.databinding.ActivityPageSignInSimpleBindingImpl;
import com.talnemex.smartphone.databinding.ActivityProfileUsersBindingImpl;
import com.talnemex.smartphone.databinding.ActivitySignUpV3BindingImpl;
import com.talnemex.smartphone.databinding.ActivitySignUpWebBindingImpl;
import com.talnemex.smartphone.databinding.FullscreenPlaybackControlBindingImpl;
import com.talnemex.smartphone.databinding.ItemEpisodeNextBindingImpl;
import com.talnemex.smartphone.databinding.ItemUserNewProfileBindingImpl;
import com.talnemex.smartphone.databinding.ItemUserProfileBindingImpl;
import com.talnemex.smartphone.databinding.PlayerAudioModeBindingImpl;
import com.talnemex.smartphone.databinding.PlayerBindingImpl;
import com.talnemex.smartphone.databinding.PlayerSleepTimerBindingImpl;
import com.talnemex.smartphone.databinding.SmallPlaybackControlBindingImpl;

import java.util.HashMap;

/**
 * Maps this package's layouts to their binding classes. activity_page_sign_in has one binding Impl
 * (ActivityPageSignInBindingLandImpl), so its portrait and landscape tags both bind it; the player
 * layout and the control layouts it includes each have one Impl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids used only as switch labels and lookup values; each must be above 0, because
   * SparseIntArray.get answers 0 for a layout id it does not hold and getDataBinder treats 0 as
   * unknown.
   */
  private static final int LAYOUT_ACTIVITYPAGESIGNIN = 1;
  private static final int LAYOUT_PLAYER = 2;
  private static final int LAYOUT_FULLSCREENPLAYBACKCONTROL = 3;
  private static final int LAYOUT_SMALLPLAYBACKCONTROL = 4;
  private static final int LAYOUT_PLAYERSLEEPTIMER = 5;
  private static final int LAYOUT_ITEMEPISODENEXT = 6;
  private static final int LAYOUT_PLAYERAUDIOMODE = 7;
  /**
   * The local ids jump from 7 to 20; only being distinct and positive matters here.
   */
  private static final int LAYOUT_ACTIVITYSIGNUPV3 = 20;
  private static final int LAYOUT_ACTIVITYCONFIRMUSERV3 = 21;
  private static final int LAYOUT_ACTIVITYSIGNUPWEB = 22;
  private static final int LAYOUT_ACTIVITYPAGESIGNINSIMPLE = 23;
  private static final int LAYOUT_ACTIVITYPROFILEUSERS = 24;
  private static final int LAYOUT_ITEMUSERPROFILE = 25;
  private static final int LAYOUT_ITEMUSERNEWPROFILE = 26;

  /**
   * The 7 is only the initial capacity; the array grows to hold the 14 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // activity_page_sign_in has two tags but one resource id, so it needs one entry here and two
    // in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_page_sign_in, LAYOUT_ACTIVITYPAGESIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player, LAYOUT_PLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fullscreen_playback_control, LAYOUT_FULLSCREENPLAYBACKCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.small_playback_control, LAYOUT_SMALLPLAYBACKCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_sleep_timer, LAYOUT_PLAYERSLEEPTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_episode_next, LAYOUT_ITEMEPISODENEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_audio_mode, LAYOUT_PLAYERAUDIOMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_up_v3, LAYOUT_ACTIVITYSIGNUPV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_user_v3, LAYOUT_ACTIVITYCONFIRMUSERV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_up_web, LAYOUT_ACTIVITYSIGNUPWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_page_sign_in_simple, LAYOUT_ACTIVITYPAGESIGNINSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_users, LAYOUT_ACTIVITYPROFILEUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_profile, LAYOUT_ITEMUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_new_profile, LAYOUT_ITEMUSERNEWPROFILE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.player gives 2; a resource id not put above gives the default 0 and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before the switch, so a known layout inflated without a tag fails with
      // RuntimeException rather than the per-layout IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYPAGESIGNIN: {
          // The portrait and the landscape tag both get ActivityPageSignInBindingLandImpl; a view
          // tagged for another layout, say "layout/player_0", throws below.
          if ("layout/activity_page_sign_in_0".equals(tag) || "layout-land/activity_page_sign_in_0".equals(tag)) {
            return new ActivityPageSignInBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_page_sign_in is invalid. Received: " + tag);
        }
        case LAYOUT_PLAYER: {
          // Every other layout accepts only its default-folder tag; "layout-land/player_0", for
          // instance, would throw on the next line.
          if ("layout/player_0".equals(tag)) return new PlayerBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for player is invalid. Received: " + tag);
        }
        case LAYOUT_FULLSCREENPLAYBACKCONTROL: {
          if ("layout/fullscreen_playback_control_0".equals(tag)) return new FullscreenPlaybackControlBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for fullscreen_playback_control is invalid. Received: " + tag);
        }
        case LAYOUT_SMALLPLAYBACKCONTROL: {
          if ("layout/small_playback_control_0".equals(tag)) return new SmallPlaybackControlBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for small_playback_control is invalid. Received: " + tag);
        }
        case LAYOUT_PLAYERSLEEPTIMER: {
          if ("layout/player_sleep_timer_0".equals(tag)) return new PlayerSleepTimerBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for player_sleep_timer is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMEPISODENEXT: {
          if ("layout/item_episode_next_0".equals(tag)) return new ItemEpisodeNextBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for item_episode_next is invalid. Received: " + tag);
        }
        case LAYOUT_PLAYERAUDIOMODE: {
          if ("layout/player_audio_mode_0".equals(tag)) return new PlayerAudioModeBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for player_audio_mode is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYSIGNUPV3: {
          if ("layout/activity_sign_up_v3_0".equals(tag)) return new ActivitySignUpV3BindingImpl(component, view);
          throw new IllegalArgumentException("The tag for activity_sign_up_v3 is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYCONFIRMUSERV3: {
          if ("layout/activity_confirm_user_v3_0".equals(tag)) return new ActivityConfirmUserV3BindingImpl(component, view);
          throw new IllegalArgumentException("The tag for activity_confirm_user_v3 is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYSIGNUPWEB: {
          if ("layout/activity_sign_up_web_0".equals(tag)) return new ActivitySignUpWebBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for activity_sign_up_web is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYPAGESIGNINSIMPLE: {
          if ("layout/activity_page_sign_in_simple_0".equals(tag)) return new ActivityPageSignInSimpleBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for activity_page_sign_in_simple is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYPROFILEUSERS: {
          if ("layout/activity_profile_users_0".equals(tag)) return new ActivityProfileUsersBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for activity_profile_users is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMUSERPROFILE: {
          if ("layout/item_user_profile_0".equals(tag)) return new ItemUserProfileBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for item_user_profile is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMUSERNEWPROFILE: {
          if ("layout/item_user_new_profile_0".equals(tag)) return new ItemUserNewProfileBindingImpl(component, view);
          throw new IllegalArgumentException("The tag for item_user_new_profile is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP; every local id in the
    // table has a case that either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so a view array is never bound.
    if(views == null || views.length == 0) {
      // Null or empty input returns before any lookup, so views[0] below always exists.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked: a known layout with an untagged first view throws,
      // any other case ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    // Example: "layout-land/activity_page_sign_in_0" and "layout/activity_page_sign_in_0" both
    // give R.layout.activity_page_sign_in.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // This package's BR ids are the app's: com.peldavik.kanape.DataBinderMapperImpl names them.
    return null;
  }

  /**
   * Holder class: its map is built the first time getLayoutId reads sKeys, not when the mapper
   * class itself loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 8 is the starting capacity; the HashMap resizes for the 15 keys below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_page_sign_in_0", R.layout.activity_page_sign_in);
      // Landscape tag maps to the same layout id as the portrait one above, matching the two tags
      // getDataBinder accepts.
      sKeys.put("layout-land/activity_page_sign_in_0", R.layout.activity_page_sign_in);
      sKeys.put("layout/player_0", R.layout.player);
      sKeys.put("layout/fullscreen_playback_control_0", R.layout.fullscreen_playback_control);
      sKeys.put("layout/small_playback_control_0", R.layout.small_playback_control);
      sKeys.put("layout/player_sleep_timer_0", R.layout.player_sleep_timer);
      sKeys.put("layout/item_episode_next_0", R.layout.item_episode_next);
      sKeys.put("layout/player_audio_mode_0", R.layout.player_audio_mode);
      sKeys.put("layout/activity_sign_up_v3_0", R.layout.activity_sign_up_v3);
      sKeys.put("layout/activity_confirm_user_v3_0", R.layout.activity_confirm_user_v3);
      sKeys.put("layout/activity_sign_up_web_0", R.layout.activity_sign_up_web);
      sKeys.put("layout/activity_page_sign_in_simple_0", R.layout.activity_page_sign_in_simple);
      sKeys.put("layout/activity_profile_users_0", R.layout.activity_profile_users);
      sKeys.put("layout/item_user_profile_0", R.layout.item_user_profile);
      // Each tag accepted in getDataBinder has a key here; a new layout needs an entry in both
      // tables and a case in the switch.
      sKeys.put("layout/item_user_new_profile_0", R.layout.item_user_new_profile);
    }
  }
}
