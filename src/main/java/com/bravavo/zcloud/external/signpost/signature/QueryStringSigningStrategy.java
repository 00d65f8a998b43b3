/*
 * Puts a finished signature into the request URL instead of a header. The signature is added to
 * the OAuth parameters. Every OAuth parameter is then written as a query-string pair after the
 * request URL, the URL on the request is replaced, and the same string is returned.
 */
package com.bravavo.zcloud.external.signpost.signature;

import com.bravavo.zcloud.external.signpost.OAuth;
import com.bravavo.zcloud.external.signpost.http.HttpParameters;
import com.bravavo.zcloud.external.signpost.http.HttpRequest;

import java.util.Iterator;

public class QueryStringSigningStrategy implements SigningStrategy {

	private static final long serialVersionUID = 1L;

	public String writeSignature(String signature, HttpRequest request,
			HttpParameters requestParameters) {
		HttpParameters oauthParams = requestParameters.getOAuthParameters();
		oauthParams.put("oauth_signature", signature, true);

		// The signature was just put, so the key set is never empty and the first next() always
		// has an element. The first pair goes through OAuth.addQueryString with the original URL,
		// and each later pair is joined with "&".
		Iterator<String> iter = oauthParams.keySet().iterator();
		String key = iter.next();
		StringBuilder qsb = new StringBuilder(OAuth.addQueryString(request.getRequestUrl(),
				oauthParams.getAsQueryString(key)));
		while (iter.hasNext()) {
			qsb.append("&");
			key = iter.next();
			qsb.append(oauthParams.getAsQueryString(key));
		}
		String result = qsb.toString();
		request.setRequestUrl(result);
		return result;
	}

}
