/*
 * Numbers below a thousand come from the lookup tables; larger ones are split into three-digit
 * groups, lowest first. Each nonzero group gets its scale word and goes in front of the text so
 * far, and zero groups are skipped, so 1000005 gives "one million five".
 */
package com.nortetec.higherlower.entities;

/**
 * Spells a whole number in English words, e.g. 342 gives "three hundred forty two".
 */
public final class NumberToWords
{
    private static final String[] UNITS = { "zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
            "sixteen", "seventeen", "eighteen", "nineteen" };

    private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety" };

    /**
     * Indexed by group number; an int has at most four three-digit groups, so index 3 is the
     * highest ever used.
     */
    private static final String[] SCALES = { "", " thousand", " million", " billion" };

    private NumberToWords() { }

    public static String convert(int number)
    {
        if (number < 0)
        {
            // A negative number gets the prefix and its magnitude is spelled.
            return "minus " + convert(-number);
        }
        if (number < 1000)
        {
            return convertBelowThousand(number);
        }

        String result = "";
        for (int scale = 0; number > 0; scale++, number /= 1000)
        {
            int group = number % 1000;
            if (group > 0)
            {
                // 342017 gives "seventeen" for group 0, then "three hundred forty two thousand" in
                // front of it.
                String words = convertBelowThousand(group) + SCALES[scale];
                result = result.isEmpty() ? words : words + " " + result;
            }
        }
        return result;
    }

    private static String convertBelowThousand(int number)
    {
        if (number < 20)
        {
            return UNITS[number];
        }
        if (number < 100)
        {
            // A unit is added only when nonzero, so 40 gives "forty" and 47 gives "forty seven".
            return TENS[number / 10] + ((number % 10 > 0) ? " " + UNITS[number % 10] : "");
        }
        // The rest below a hundred goes back through this method, so 305 gives "three hundred
        // five" and 300 gives "three hundred".
        return UNITS[number / 100] + " hundred" + ((number % 100 > 0) ? " " + convertBelowThousand(number % 100) : "");
    }
}
