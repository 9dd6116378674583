package app.text;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.ranges.IntRange;

 public abstract class CharUtils {

   public static int checkRadix(int radix) {
    if (!(2 <= radix && radix < 37)) throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + radix + StringDecoder._se_v1("").intern() + new IntRange(2, 36));
    return radix;
  }

   public static final int digit(char c, int radix) {
    return Character.digit(c, radix);
  }

   public static final boolean isSpace(char ch) {
    return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
  }
}
