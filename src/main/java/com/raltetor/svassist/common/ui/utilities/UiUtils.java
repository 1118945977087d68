package com.raltetor.svassist.common.ui.utilities;

import com.raltetor.svassist.common.ui.table.CustomTableComposite;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class UiUtils
{
    /* Decodes the string table into the constants array. */
    static
    {
        String[] decoded = new String[4];
        int index = 0;
        setCachedStrings(null);
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true)
        {
            if (length == 0)
            {
                constants = decoded;
                break;
            }
            int key = 26;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decodeString(key, xorChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        constants = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                }
                key = 60;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static final String[] constants;

    /** Shared string array read and written through the accessors below. */
    private static String[] cachedStrings;

    /**
    Decodes a previously encoded string using the XOR method.

    @param key
    The key the string was encoded with.

    @param string
    The encoded string in the form of a char array; decoded in place.

    @return The decoded, interned string.
    */
    private static String decodeString(
        final int key, final char[] string)
    {
        int i = 0;
        int j = key;

        for (; i < string.length; i++)
        {
            char t = string[i];

            int mask = i % 7;
            final int currentKey = j;
            int keyPart = 0;

            switch (mask) 
            {

                default :
                    keyPart = currentKey;
                    mask = 53;
                    break;
                case 4 :
                    keyPart = currentKey;
                    mask = 19;
                    break;
                case 2 :
                    keyPart = currentKey;
                    mask = 125;
                    break;
                case 3 :
                    keyPart = currentKey;
                    mask = 52;
                    break;
                case 0 :
                    keyPart = currentKey;
                    mask = 66;
                    break;
                case 1 :
                    keyPart = currentKey;
                    mask = 113;
                    break;
                case 5 :
                    keyPart = currentKey;
                    mask = 80;
                    break;
            }

            int k = keyPart ^ mask;
            t ^= k;
            string[i] = t;
        }

        return new String(string).intern();
    }

    /**
    Converts a string to a char array; a single character is XORed with a
    fixed value.

    @param string
    The string to convert.

    @return The characters of the string.
    */
    private static char[] xorChars(final String string)
    {
        char[] s = string.toCharArray();

        if (s.length < 2)
        {
            s[0] ^= 53;
        }

        return s;
    }

    /**
     * to set widget's name.
     * 
     * @param widget
     *            the widget.
     * @param name
     *            the name.
     */
    public static void setWidgetName(
        final Widget widget, final String name)
    {
        if (constants[0] != null)
        {
            widget.setData(
                constants[0], new StringBuilder(constants[1]).append(name).toString());
        }

        if (CustomTableComposite.getCachedStrings() == null)
        {
            setCachedStrings(new String[5]);
        }
    }

    /**
     * checks whether a given string is not <code>null</code> and has at least
     * one character other than white space.
     * 
     * @param str
     *            The String to check.
     * @return <code>true</code> if str is valid and not composed by white
     *         characters, <code>false</code> otherwise.
     */
    public static boolean isValidNonWhiteString(
        final String str)
    {
        boolean ret = false;

        if (str != null && str.trim().length() > 0)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Repeats the first fixed indentation token the given number of times.
     * 
     * @param times
     *            the number of indentations
     * @return the indentation string.
     */
    public static String indent3(
        final int times)
    {
        return indent(constants[2], times);
    }

    /**
     * Repeats the second fixed indentation token the given number of times.
     * 
     * @param times
     *            the number of indentations
     * @return the indentation string.
     */
    public static String indent4(
        final int times)
    {
        return indent(constants[3], times);
    }

    /**
     * Repeats a token the given number of times.
     * 
     * @param token
     *            a String token to repeat.
     * @param times
     *            the number of indentations wanted.
     * @return the token repeated <code>times</code> times, or an empty
     *         String if <code>times</code> is not positive or the token is
     *         empty.
     */
    public static String indent(
        final String token, final int times)
    {
        String res = "";
        if (times <= 0 || !UiUtils.isValidString(token))
        {
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (boolean checkBound = getCachedStrings() == null;;)
            {
                if (checkBound)
                {
                    if (i >= times)
                    {
                        break;
                    }

                    checkBound = false;
                }
                else
                {
                    sb.append(token);
                    i++;
                    checkBound = true;
                }
            }

            res = sb.toString();
        }
        return res;
    }

    /**
     * checks whether a given {@link String} is valid or not.<br/>
     * A valid String is defined here as not <code>null</code> and not empty.
     * Unlike {@link #isValidNonWhiteString(String)}, a string consisting only
     * of white spaces is considered valid.
     * 
     * @param str
     *            the string to check.
     * @return <code>true</code> when str is not null and not empty,
     *         <code>false</code> otherwise.
     */
    public static boolean isValidString(
        final String str)
    {
        boolean ret = false;
        if (str != null && str.length() > 0)
        {
            ret = true;
        }
        return ret;
    }

    /**
     * computes the width of a button depending on its style and on its text.
     * 
     * @param c
     *            Component.
     * @param style
     *            Style.
     * @param text
     *            Text.
     * @return the width of the button given text and its style as
     *         <code>int</code>.
     */
    public static int computeButtonWidthFromString(
        final Control c, final int style, final String text)
    {
        Shell invisibleShell = new Shell(c.getShell(), SWT.NO_TRIM);
        // creation of the button with the given style
        Button temp = new Button(invisibleShell, style);

        temp.setText(text);
        int ret = temp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
        invisibleShell.dispose();

        if (getCachedStrings() != null)
        {
            CustomTableComposite.setCachedString("");
        }
        return ret;
    }

    /**
     * wraps a {@link String} at a given length by splitting on spaces.
     * <p>
     * Words are never split, so a line may be longer than
     * <code>maxLength</code>. Lines are joined with '\n'.
     * </p>
     * 
     * @param str
     *            the string to wrap; <code>null</code> is returned as is.
     * @param maxLength
     *            the max length allowed; if not positive, str is returned
     *            unchanged.
     * @return the str wrapped at the maxLength specified.
     */
    public static String wrapText(
        final String str, final int maxLength)
    {
        String ret = null;

        if (str == null)
        {
        }
        else if (maxLength <= 0)
        {
            ret = str;
        }
        else if (str.length() <= maxLength)
        {
            // no more operations are needed
            ret = str;
        }
        else
        {
            char[] characters = str.toCharArray();
            Vector<String> wrappedLines = new Vector<String>();
            StringBuffer thisLine = new StringBuffer();
            StringBuffer thisWord = new StringBuffer();

            for (char character : characters)
            {
                // Append one character to the current word
                thisWord.append(character);
                if (character == ' ')
                {
                    if ((thisLine.length() + thisWord.length()) > maxLength)
                    {
                        wrappedLines.add(thisLine.toString());
                        // Clear line buffer
                        thisLine.delete(0, thisLine.length());
                    }
                    thisLine.append(thisWord);
                    // Clear word buffer
                    thisWord.delete(0, thisWord.length());
                }

                // once we find the last word of the string it will be added to
                // the last line
            }

            // Add the remaining word and line
            if (thisWord.length() > 0)
            {
                if ((thisLine.length() + thisWord.length()) > maxLength)
                {
                    wrappedLines.add(thisLine.toString());
                    // Clear line buffer
                    thisLine.delete(0, thisLine.length());
                }
                thisLine.append(thisWord);
            }

            if (thisLine.length() > 0)
            {
                wrappedLines.add(thisLine.toString());
            }

            // Create a string of wrapped lines
            String wrappedString = "";
            Enumeration<String> lines = wrappedLines.elements();
            for (boolean checkNext = getCachedStrings() == null;;)
            {
                if (checkNext)
                {
                    if (!lines.hasMoreElements())
                    {
                        ret = wrappedString;
                        break;
                    }
                    checkNext = false;
                }
                else
                {
                    if (wrappedString.isEmpty() == false)
                    {
                        wrappedString = new StringBuilder(wrappedString).append(
                            "\n").toString();
                    }

                    final String line = lines.nextElement();
                    wrappedString = new StringBuilder(wrappedString).append(
                        line).toString();
                    checkNext = true;
                }
            }
        }
        return ret;
    }

    /**
     * Sets strings.
     *
     * @param theCachedStrings Cached strings.
     */
    public static void setCachedStrings(final String[] theCachedStrings) {
        cachedStrings = theCachedStrings;
    }

    /**
     * Fetches strings.
     *
     * @return Strings.
     */
    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
