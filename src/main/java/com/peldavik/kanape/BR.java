/*
 * Maps each bindable property name used by this package to a fixed integer id. The ids run from 0
 * to 39 with no gaps, and the same numbers and names appear in DataBinderMapperImpl.InnerBrLookup,
 * which turns an id back into its name; the two must change together.
 */
package com.peldavik.kanape;

public class BR {
  /**
   * By the data binding library's convention, id 0 means that every property of the bound object
   * changed, not just one named property.
   */
  public static final int _all = 0;

  /**
   * Ids from 1 upward each name one property, so raising a change with id 2 tells bindings that
   * model changed.
   */
  public static final int handler = 1;

  public static final int model = 2;

  public static final int currentEvent = 3;

  public static final int paused = 4;

  public static final int prepared = 5;

  public static final int buffering = 6;

  public static final int isAudioProcessing = 7;

  public static final int timeshiftEnabled = 8;

  public static final int duration = 9;

  public static final int canChangeScaleType = 10;

  public static final int timeshift = 11;

  public static final int advertisement = 12;

  public static final int logo = 13;

  public static final int onKeyListener = 14;

  public static final int activePlayer = 15;

  public static final int relatedContentVisible = 16;

  public static final int playbackControlsVisible = 17;

  public static final int live = 18;

  public static final int sleepTimerControlsVisible = 19;

  public static final int startAt = 20;

  public static final int toolbarControlsVisible = 21;

  public static final int idle = 22;

  public static final int playerName = 23;

  public static final int currentPosition = 24;

  public static final int maximized = 25;

  public static final int isVisible = 26;

  public static final int loading = 27;

  public static final int endAt = 28;

  public static final int volume = 29;

  public static final int preparing = 30;

  public static final int brightness = 31;

  public static final int fullscreen = 32;

  public static final int secondaryProgress = 33;

  public static final int scaleType = 34;

  public static final int nextEpisodePromptVisible = 35;

  public static final int timeline = 36;

  public static final int playing = 37;

  public static final int timeshiftActive = 38;

  /**
   * Highest id in use; a new property would take 40 and also need an entry in InnerBrLookup.
   */
  public static final int showing = 39;
}
