/*
 * Turns one Adblock-style URL pattern into Java regex text and tests request URLs against it,
 * optionally limited to a set of domains. toRegex rebuilds the pattern token by token:
 * replaceWildcards and escapeSpecial each collect matches from two regex passes and reorder them
 * with PositionComparator, and then the *, ^ and | anchors are mapped to regex pieces. A pattern
 * wrapped in slashes is used as a raw regex instead. parseDomains fills a domain-to-boolean map,
 * which matchesDomain walks from the full host up through its parent domains. matchesUrl requires
 * that domain check to pass and then searches the URL with the regex.
 */
package com.bralerel;

import android.text.TextUtils;

import com.bravavo.mercury.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterRule implements Serializable {

	/**
	 * Verdict codes that callers switch on; any other value leaves a request undecided.
	 */
	public static final int ALLOW = 1;
	public static final int BLOCK = 2;

	private static PositionComparator sorter = new PositionComparator();;

	/**
	 * Null when the rule has no domain list, and then matchesDomain accepts every domain. Keys are
	 * lowercase domains: true includes, false excludes, and the empty key holds the answer for
	 * domains listed nowhere.
	 */
	private HashMap<String, Boolean> domainOptions = null;
	/**
	 * Compiled afresh on every matchesUrl call; an empty value means the rule never matches.
	 */
	private String regex;

	public FilterRule(String rule, String domain) {
		regex = toRegex(rule);

		// A pattern written as /.../ is taken verbatim without its slashes, so /ad[0-9]+/ gives
		// ad[0-9]+; // alone gives an empty regex.
		if (!TextUtils.isEmpty(rule) && rule.length() >= 2 && rule.indexOf("/") == 0 && rule.lastIndexOf("/") == (rule.length() - 1)) {
			regex = rule.substring(1, rule.length() - 1);
		}
		parseDomains(domain);
	}

	private String toRegex(String pattern) {
		if (TextUtils.isEmpty(pattern))
			return "";

		// replace wildcards
		String regex = replaceWildcards(pattern, "*");

		// replace special Strings
		regex = regex.replace("\\^\\|", "^");

		// escape
		regex = escapeSpecial(regex, "\\");

		// add wildcards
		regex = regex.replace("\\*", ".*");

		if (regex.indexOf("\\^") != -1) {
			String seperatorChars = "[\\x00-\\x24\\x26-\\x2C\\x2F\\x3A-\\x40\\x5B-\\x5E\\x60\\x7B-\\x7F]";
			// ^ matches one character from this class or the end of the URL.
			regex = regex.replace("\\^", "(?:" + seperatorChars + "|$)");
		}

		// translate anchors at beginning and end
		if (regex.indexOf("\\|\\|") == 0) {
			// Example: ||ads.example.com^ becomes [\w\-]+:\/+(?!\/)(?:[^\/]+\.)?ads\.example\.com
			// followed by the separator group, so it matches that host or any subdomain after any
			// scheme.
			regex = regex.replace("\\|\\|", "[\\w\\-]+:\\/+(?!\\/)(?:[^\\/]+\\.)?");
		}

		if (regex.indexOf("\\|") == 0) {
			regex = regex.replace("\\|", "");
		}

		if (regex.endsWith("\\|")) {
			regex = regex.substring(0, regex.length() - 2);
		}

		if (regex.indexOf(".*") == 0) {
			regex = regex.replace(".*", "");
		}

		// A trailing .* adds nothing, because matchesUrl searches with the unanchored find().
		if (regex.endsWith(".*")) {
			regex = regex.substring(0, regex.length() - 2);
		}

		return regex;
	}

	/**
	 * Puts own before every non-word character and keeps runs of word characters unchanged. The
	 * two passes cover every character, and sorting by start index restores their order, so a.b*
	 * becomes a\.b\*.
	 */
	private String escapeSpecial(String text, String own) {
		if (TextUtils.isEmpty(text))
			return "";
		StringBuilder sb = new StringBuilder();

		Pattern pattern = Pattern.compile("\\W");
		Matcher matcher = pattern.matcher(text);

		ArrayList<SortedToken> tokens = new ArrayList<SortedToken>();

		while (matcher.find()) {
			int position = matcher.start();
			String token = own + matcher.group();
			tokens.add(new SortedToken(position, token));
		}

		pattern = Pattern.compile("\\w+");
		matcher = pattern.matcher(text);

		while (matcher.find()) {
			int position = matcher.start();
			String token = matcher.group();
			tokens.add(new SortedToken(position, token));
		}

		Collections.sort(tokens, sorter);

		for (SortedToken token : tokens) {
			sb.append(token.text);
		}

		tokens.clear();

		return sb.toString();
	}

	/**
	 * Collapses each run of asterisks into one wildcard and keeps every other character, so ad***x
	 * becomes ad*x.
	 */
	private String replaceWildcards(String text, String wildcard) {
		StringBuilder sb = new StringBuilder();

		Pattern pattern = Pattern.compile("\\*+");
		Matcher matcher = pattern.matcher(text);
		ArrayList<SortedToken> ps = new ArrayList<SortedToken>();

		while (matcher.find()) {
			int position = matcher.start();
			ps.add(new SortedToken(position, wildcard));
		}

		pattern = Pattern.compile("[^\\*]");
		matcher = pattern.matcher(text);

		while (matcher.find()) {
			int position = matcher.start();
			String token = matcher.group();
			ps.add(new SortedToken(position, token));
		}

		Collections.sort(ps, sorter);

		for (SortedToken token : ps) {
			sb.append(token.text);
		}

		ps.clear();

		return sb.toString();
	}

	/**
	 * Splits on | after lowercasing. A single entry without ~ stores only that domain as true, so
	 * every other domain fails. Otherwise ~name entries are stored as false and plain entries as
	 * true. The empty key is true only when every entry was negated: example.com|~ads.example.com
	 * gives example.com true, ads.example.com false and empty false.
	 */
	private void parseDomains(String domain) {
		if (TextUtils.isEmpty(domain))
			return;
		String[] domainNames = domain.toLowerCase(Locale.US).split("\\|");
		if (domainNames != null) {
			domainOptions = new HashMap<String, Boolean>();
			boolean onlyNegations = true;

			// first test if we only have blocking directives
			if (domainNames.length == 1 && domainNames[0] != null && domainNames[0].indexOf("~") == -1) {
				domainNames[0] = domainNames[0].replace("\\.+$", "");
				domainOptions.put(domainNames[0], true);
			} else {
				for (String domainName : domainNames) {
					if (TextUtils.isEmpty(domainName))
						continue;

					domainName = domainName.replace("\\.+$", "");

					// exclude domains
					if (domainName.indexOf("~") == 0) {
						domainOptions.put(domainName.substring(1), false);
						continue;
					}

					domainOptions.put(domainName, true);
					onlyNegations = false;
				}

				domainOptions.put("", onlyNegations);
			}

		}

	}

	/**
	 * With no domain list, or an empty request domain, every domain matches. Otherwise the
	 * leftmost label is stripped until a key is found. With the map above, cdn.ads.example.com
	 * stops at ads.example.com and fails, while other.org falls through to the empty key and
	 * fails.
	 */
	private boolean matchesDomain(String requestDomain) {

		if (domainOptions == null || domainOptions.isEmpty() || TextUtils.isEmpty(requestDomain))
			return true;

		requestDomain = requestDomain.replace("\\.+$", "").toLowerCase(Locale.US);

		while (!domainOptions.containsKey(requestDomain)) {
			int i = requestDomain.indexOf(".");
			if (i == -1) {
				return domainOptions.get("") == null ? false : domainOptions.get("");
			}
			requestDomain = requestDomain.substring(i + 1);
		}
		return domainOptions.get(requestDomain);
	}

	public String removeWhitespace(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.replace("\\s", "");
		}
		return text;
	}

	public boolean matchesUrl(String url, String requestDomain) {
		// requestDomain goes through UrlUtils.getHost before the domain check, and a regex that
		// fails to compile counts as no match.
		if (matchesDomain(UrlUtils.getHost(requestDomain))) {
			if (!TextUtils.isEmpty(regex)) {
				try {
					return Pattern.compile(regex).matcher(url).find();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return regex;
	}
}
