/*
 * Holds two public constant Option keys, each made by Option.f from a distinct string and a value:
 * DecodeFormat.c and false.
 */
package unnamed;

public final class GifOptions {
  public static final Option<DecodeFormat> DECODE_FORMAT =  Option.f(
      "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.c);
  public static final Option<Boolean> DISABLE_ANIMATION =
      Option.f("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
