package com.velletro.widget.slideshow;

public final class R {
  private R() {
  }

  public static final class id {
    private id() {
    }

    // aapt resource value: 0x7f080085
    public static final int fade = 0x7f080085;
    // aapt resource value: 0x7f08008f
    public static final int flipHorizontal = 0x7f08008f;
    // aapt resource value: 0x7f080090
    public static final int flipVertical = 0x7f080090;
    // aapt resource value: 0x7f0800c8
    public static final int none = 0x7f0800c8;
    // aapt resource value: 0x7f0800ed
    public static final int progress_indicator = 0x7f0800ed;
    // aapt resource value: 0x7f0800ef
    public static final int random = 0x7f0800ef;
    // aapt resource value: 0x7f080117
    public static final int sequential = 0x7f080117;
    // aapt resource value: 0x7f080122
    public static final int slideAndZoom = 0x7f080122;
    // aapt resource value: 0x7f080189
    public static final int zoom = 0x7f080189;
  }

  public static final class attr {
    private attr() {
    }

    // aapt resource value: 0x7f0300c8
    public static final int enableAutoAdvance = 0x7f0300c8;
    // aapt resource value: 0x7f030145
    public static final int loop = 0x7f030145;
    // aapt resource value: 0x7f03016a
    public static final int playlist = 0x7f03016a;
    // aapt resource value: 0x7f03018d
    public static final int selector = 0x7f03018d;
    // aapt resource value: 0x7f030197
    public static final int slideDuration = 0x7f030197;
    // aapt resource value: 0x7f03020a
    public static final int transition = 0x7f03020a;
    // aapt resource value: 0x7f03020b
    public static final int transitionDuration = 0x7f03020b;
  }

  public static final class styleable {
    private styleable() {
    }

    // aapt resource value: [0x7f0300c8,0x7f030145,0x7f03016a,0x7f03018d,0x7f030197,0x7f03020a,0x7f03020b]
    public static final int[] SlideShowView = {
        0x7f0300c8, 0x7f030145, 0x7f03016a, 0x7f03018d, 0x7f030197, 0x7f03020a, 0x7f03020b
    };

    // aapt resource value: 0
    public static final int SlideShowView_enableAutoAdvance = 0;

    // aapt resource value: 1
    public static final int SlideShowView_loop = 1;

    // aapt resource value: 2
    public static final int SlideShowView_playlist = 2;

    // aapt resource value: 3
    public static final int SlideShowView_selector = 3;

    // aapt resource value: 4
    public static final int SlideShowView_slideDuration = 4;

    // aapt resource value: 5
    public static final int SlideShowView_transition = 5;

    // aapt resource value: 6
    public static final int SlideShowView_transitionDuration = 6;
  }
}
