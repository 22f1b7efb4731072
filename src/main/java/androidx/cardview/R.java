package androidx.cardview;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    public static final int cardBackgroundColor = 2130968680;
    public static final int cardCornerRadius = 2130968681;
    public static final int cardElevation = 2130968682;
    public static final int cardMaxElevation = 2130968684;
    public static final int cardPreventCornerOverlap = 2130968685;
    public static final int cardUseCompatPadding = 2130968686;
    public static final int cardViewStyle = 2130968687;
    public static final int contentPadding = 2130968765;
    public static final int contentPaddingBottom = 2130968766;
    public static final int contentPaddingLeft = 2130968767;
    public static final int contentPaddingRight = 2130968768;
    public static final int contentPaddingTop = 2130968769;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int cardview_dark_background = 2131099837;
    public static final int cardview_light_background = 2131099838;
    public static final int cardview_shadow_end_color = 2131099839;
    public static final int cardview_shadow_start_color = 2131099840;

    private color()
    {
    }
  }

  public static final class dimen
  {
    public static final int cardview_compat_inset_shadow = 2131165261;
    public static final int cardview_default_elevation = 2131165262;
    public static final int cardview_default_radius = 2131165263;

    private dimen()
    {
    }
  }

  public static final class styleable
  {
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor;
    public static final int CardView_cardCornerRadius;
    public static final int CardView_cardElevation;
    public static final int CardView_cardMaxElevation;
    public static final int CardView_cardPreventCornerOverlap;
    public static final int CardView_cardUseCompatPadding;
    public static final int CardView_contentPadding;
    public static final int CardView_contentPaddingBottom;
    public static final int CardView_contentPaddingLeft;
    public static final int CardView_contentPaddingRight;
    public static final int CardView_contentPaddingTop;
    public static final int[] CardView = { 16843071, 16843072, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769 };

    static
    {
      CardView_contentPaddingTop = 12;
      CardView_contentPaddingRight = 11;
      CardView_contentPaddingLeft = 10;
      CardView_contentPaddingBottom = 9;
      CardView_contentPadding = 8;
      CardView_cardUseCompatPadding = 7;
      CardView_cardPreventCornerOverlap = 6;
      CardView_cardMaxElevation = 5;
      CardView_cardElevation = 4;
      CardView_cardCornerRadius = 3;
      CardView_cardBackgroundColor = 2;
    }

    private styleable()
    {
    }
  }

  public static final class style
  {
    public static final int Base_CardView = 2131755023;
    public static final int CardView = 2131755229;
    public static final int CardView_Dark = 2131755230;
    public static final int CardView_Light = 2131755231;

    private style()
    {
    }
  }
}
