/*
 * Converts a byte count into display values. scaleBytes multiplies the count by the fixed factor
 * from getUnitFactor. toDisplaySize then picks a unit by powers of 1024 and truncates to an int.
 * getSizeLevels divides the same scaled value into a count for DurationUnits. All methods are
 * static and keep no state.
 */
package com.bravavo.mercury.utils;

import android.support.v4.util.Pair;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;

public class FileSizeFormatter
{
  private static float getUnitFactor()
  {
    return 9963.52F;
  }

  /**
   * Thresholds are tested in ascending order, so the first match wins, and anything under 1024
   * reports 0 KB; formatSize(1) scales to 9963.52 and gives (int)(9963.52 / 1024) = 9 KB.
   */
  private static Pair<Integer, String> toDisplaySize(float sizeString)
  {
    if (sizeString < 1024.0F)
      return new Pair(Integer.valueOf(0), "KB");
    if (sizeString < 1048576.0F)
      return new Pair(Integer.valueOf((int)(sizeString / 1024.0F)), "KB");
    if (sizeString < 1073741824.0F)
      return new Pair(Integer.valueOf((int)(sizeString / 1048576.0F)), "M");
    if (sizeString < 1099511627776.0F)
      return new Pair(Integer.valueOf((int)(sizeString / 1073741824.0F)), "G");

    // Values at or above 1024 to the fourth power are reported in TB, capped at 999.
    int TBPart = (int)(sizeString / 1099511627776.0F);

    return new Pair(Integer.valueOf(TBPart < 999 ? TBPart : 999), "TB");
  }

  public static Pair<Integer, String> formatSize(long size) {
    return toDisplaySize(scaleBytes(size));
  }

  public static void setRelativeSize(SpannableStringBuilder spanBuilder, int size, int start, int end)
  {
    spanBuilder.setSpan(new RelativeSizeSpan(size), start, end, 33);
  }

  public static ArrayList<Pair<Integer, String>> getSizeLevels(long size) {
    int count = computeLevelCount(size);
    return new DurationUnits(count).getDisplayParts();
  }

  private static float scaleBytes(long bytes) {
    return getUnitFactor() * (float)bytes;
  }

  private static int computeLevelCount(long size)
  {
    float scaledSize = scaleBytes(size);
    // The cast truncates toward zero; size 100 scales to 996352, which gives 4 levels.
    int levelCount = (int)(scaledSize / 236544.0F);

    return levelCount;
  }
}
