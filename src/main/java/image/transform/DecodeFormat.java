package image.transform;

/**
 * An enum indicating the preferred decode format for an image. Defaults to {@link #PREFER_RGB_565}.
 */
public enum DecodeFormat {
  /** Always decode as ARGB_8888. */
  @Deprecated
  ALWAYS_ARGB_8888,
  /** Guarantee a high quality decode for images that may display incorrectly as RGB_565 or do not have alpha support. */
  PREFER_ARGB_8888,
  /**
   * Prefer a fast decode at the expense of quality for images that will always display accurately as
   * RGB_565 (images with transparency will not display as expected for example).
   */
  PREFER_RGB_565;

  /**
   * Code that does not pick a format explicitly gets PREFER_RGB_565, trading quality and
   * transparency for a faster, smaller decode.
   */
  public static final DecodeFormat DEFAULT = PREFER_RGB_565;
}
