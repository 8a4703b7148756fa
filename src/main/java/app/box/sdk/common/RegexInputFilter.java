package app.box.sdk.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops typed or pasted text that does not match the pattern as a whole.
 */
public class RegexInputFilter implements InputFilter {
    public final Pattern pattern;

    public RegexInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence typed = source.subSequence(start, end);
        if (typed.length() == 0 || pattern.matcher(typed).matches()) {
            return null;
        }
        return "";
    }
}
