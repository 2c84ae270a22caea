/*
 * String helpers that join collections or arrays into delimited text and shorten long strings with
 * a trailing ellipsis.
 */
package com.garbevan.api.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class StringUtil
{

  public static String join(Collection s)
  {
    return join(s, ",");
  }

  public static String join(Collection s, String delimiter)
  {
    // An empty collection gives "". Otherwise a delimiter follows every element and the last one
    // is cut off: [a, b] with "," builds "a,b," and returns "a,b". Null elements throw on
    // toString.
    if(s.size() == 0)
      return "";
    StringBuilder builder = new StringBuilder();
    for(Iterator iterator = s.iterator(); iterator.hasNext(); builder.append(delimiter))
    {
      Object obj = iterator.next();
      builder.append(obj.toString());
    }

    return builder.substring(0, builder.length() - delimiter.length());
  }

  public static String join(Object s[])
  {
    // A null array gives "--null--" instead of throwing; otherwise its elements are joined with
    // commas.
    if(s == null)
      return "--null--";
    else
      return join(Arrays.asList(s));
  }
  

    /**
     * Null gives "...". A string no longer than maxLetterNumber comes back unchanged; a longer one
     * keeps its first maxLetterNumber characters plus "...", so "abcdef" with 3 gives "abc...". A
     * negative limit makes substring throw, and the method returns null.
     */
    public static String truncateString(String pString, int maxLetterNumber) {

        if (pString == null) {
            return "...";
        }

        if (pString.length() <= maxLetterNumber) {
            return pString;
        } else {

            try {
                pString = pString.substring(0, maxLetterNumber);
                pString += "...";
            } catch (Exception e) {
                return null;
            }

        }
        return pString;
    }
}
