/*
 * Regex helpers: one reads a raw resource into a single string and uses it as a whole-string mail
 * pattern, while the others test a pattern against content. Each helper compiles its pattern on
 * every call and turns any exception into false, so an invalid pattern or null content never
 * throws out of them.
 */
package com.bravavo.mercury.utils.db;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

    public static String loadMailRegex(Context context) {
        return readRawResource(context, R.raw.mercury_mail_regular_expression);
    }

    /**
     * Lines are appended without separators, so a multi-line resource becomes one line; if reading
     * fails, the text read so far (possibly empty) is returned.
     */
    public static String readRawResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getResources().openRawResource(resourceId);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return body.toString();
    }

    public static boolean isMatchingMailRegex(Context context , String content){
        String regex = loadMailRegex(context);
        // An empty or unreadable regex resource makes every content count as a match; a non-empty
        // but invalid regex yields false through matches2.
        return TextUtils.isEmpty(regex) ? true : matches2(content, regex);
    }

    public static boolean matches2(String content , String regex){
        boolean match=false;
        try{
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            // matches() requires the whole content to match, unlike find() in containsPattern,
            // which accepts any substring.
            match=matcher.matches();
        }catch(Exception e){
            // has not log for the invalid param.
        }
        return match;
    }

    public static boolean containsPattern(String pattern ,String content){
        boolean contain=false;
        try{
            Pattern p2 = Pattern.compile(pattern);
            Matcher matcher2 = p2.matcher(content);
            contain = matcher2.find();
        }catch(Exception e){

        }
        return contain;
    }

    public static boolean containsIgnoreCase(String pattern ,String content){
        // The pattern is spliced in unquoted, so its metacharacters stay active; for example "a.c"
        // becomes ".*(?i)a.c.*" and is found in "xABC".
        String ignoreCasePattern=".*(?i)"+pattern+".*";
        return containsPattern(ignoreCasePattern, content);
    }

}
