/*
 * Static wrappers: one builds a PrecomputedText.Params.Builder from a TextPaint, the other calls
 * build on a given builder.
 */
package webview.compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * Helper class for accessing PrecomputedText.Params.Builder methods.
 */
public abstract class PrecomputedTextHelper {
  public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
    return new PrecomputedText.Params.Builder(paint);
  }

  public static void buildParams(PrecomputedText.Params.Builder builder) {
    builder.build();
  }
}
