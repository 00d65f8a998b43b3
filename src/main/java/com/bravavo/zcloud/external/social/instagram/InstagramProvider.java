/*
 * Runs Instagram's OAuth authorization-code flow and keeps the resulting session in one Instagram
 * model. setContext creates that model once, with the stored client id and secret and a Volley
 * queue. authorize opens an OAuthDialog on the authorize URL, and requestAccessToken POSTs to the
 * token endpoint. getAuthData and restoreAuthentication turn the session into JSON and back, and
 * deauthorize clears it. Most methods dereference the model, so a context must be given first,
 * either in the constructor or through setContext.
 */
package com.bravavo.zcloud.external.social.instagram;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.zcloud.external.social.common.AuthType;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider;
import com.bravavo.zcloud.external.social.common.AuthenticationProvider$AuthenticationCallback;
import com.bravavo.zcloud.external.social.common.OAuthDialog;
import com.bravavo.zcloud.external.social.common.Platform;
import com.bravavo.zcloud.external.volley.Request;
import com.bravavo.zcloud.external.volley.RequestQueue;
import com.bravavo.zcloud.external.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InstagramOAuthListener;
import unnamed.InstagramTokenListener;
import unnamed.InstagramTokenRequest;

/**
 * Instagram平台授权验证
 *
 */
public class InstagramProvider extends AuthenticationProvider {

	private static final String className = InstagramProvider.class.getName();

	/**
	 * 平台Model
	 */
	private Instagram instagram;
	
	/**
	 * 应用权限
	 */
	private List<String> permissions;
	
	/**
	 * Volley请求队列
	 */
	private RequestQueue requestQueue;
	
	private Context context;
	
	/**
	 * 回调地址
	 */
	private String redirectUrl;
	
	private String clientId;
	
	private String clientSecret;
	
	/**
	 * With no context the model stays null until setContext is called.
	 */
	public InstagramProvider(String clientId, String clientSecret) {
		this(null, clientId, clientSecret);
	}

	public InstagramProvider(Context context, String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// The null check lets the two-argument constructor defer model setup to a later setContext
		// call.
		if (context != null) {
			setContext(context);
		}
	}
	
	/**
	 * These public static accessors let classes outside this one reach the private model and the
	 * private buildTokenParams.
	 */
	public static Instagram getInstagram(InstagramProvider ins) {
		return ins.instagram;
	}
	
	public static Map buildTokenParamsFor(InstagramProvider ins, Map params) {
		return ins.buildTokenParams(params);
	}
	
	private Map<String, String> buildTokenParams(Map<String, String> params) {
		Map<String, String> tokenParams = new HashMap<String, String>();  
		tokenParams.put("code", params.get("code"));
		tokenParams.put("client_id", instagram.getClientId());
		tokenParams.put("client_secret", instagram.getClientSecret());  
		tokenParams.put("redirect_uri", getRedirectUrl());  
		tokenParams.put("grant_type", "authorization_code");  
		return tokenParams;
	}
	
	public static String getClassName() {
		return className;
	}
	
	/**
	 * The flag puts a comma before every item except the first. [basic, likes] gives
	 * "&scope=basic,likes", an empty list gives "&scope=", and null gives "".
	 */
	private String buildScopeParameter() {
		if (permissions != null) {
			StringBuilder builder = new StringBuilder();
			boolean addLeadingComma = false;
			for (String p : permissions) {
				if (addLeadingComma) {
					builder.append(",");
				} else {
					addLeadingComma = true;
				}

				builder.append(p);
			}

			return "&scope=" + builder.toString();
		}

		return "";
	}
	
	@Override
	public void authorize(AuthenticationProvider$AuthenticationCallback callback) {
		List<String> responseTypes = new ArrayList<String>();  
		// "code" selects the authorization-code flow, matching response_type=code in the authorize
		// URL.
		responseTypes.add("code");  
		
		// The dialog uses the context stored by setContext.
		new OAuthDialog(context, AuthType.INSTAGRAM, responseTypes, getAuthorizeUrl(), getRedirectUrl(), new InstagramOAuthListener(this, callback)).show();
	}

	@Override
	public void deauthorize() {
		// Clears the token, platform id and profile fields, so isAuthorized becomes false. The
		// client id, client secret and info map are left as they are.
		instagram.setAccessToken(null);
		instagram.setBio(null);
		instagram.setFullName(null);
		instagram.setPlatformId(null);
		instagram.setProfilePicture(null);
		instagram.setUserName(null);
		instagram.setWebsite(null);
	}

	@Override
	public String getAccessToken() {
		return instagram.getAccessToken();
	}

	@Override
	public String getAccessTokenUrl(Map<String, String> key) {
		// The argument is ignored and the endpoint is fixed.
		return "https://api.instagram.com/oauth/access_token";
	}

	@Override
	public JSONObject getAuthData() {
		// The keys match those that restoreAuthentication reads. org.json's put removes a key when
		// the value is null, so unset fields are left out. bio and website have no branch of their
		// own on restore, so they end up in the info map through addInfo.
		JSONObject authData = new JSONObject();
		if (instagram != null) {
			try {
				authData.put("id", instagram.getPlatformId());
				authData.put("access_token", instagram.getAccessToken());
				authData.put("username", instagram.getUserName());
				authData.put("full_name", instagram.getFullName());
				authData.put("profile_picture", instagram.getProfilePicture());
				authData.put("bio", instagram.getBio());
				authData.put("website", instagram.getWebsite());
			} catch (final JSONException ignored) {}
		}
		return authData;
	}

	@Override
	public AuthType getAuthType() {
		return AuthType.INSTAGRAM;
	}

	@Override
	public String getAuthorizeUrl() {
		return String.format(
				"https://api.instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=code%s",
				instagram.getClientId(), getRedirectUrl(),
				buildScopeParameter());
	}

	@Override
	public Platform getPlatform() {
		return instagram;
	}

	@Override
	public String getRedirectUrl() {
		// The same fallback feeds both the authorize URL and the token parameters, so the two
		// redirect_uri values always agree.
		return redirectUrl != null ? redirectUrl : "http://localhost";
	}

	@Override
	public void requestAccessToken(Map<String, String> parameters, AuthenticationProvider$AuthenticationCallback callback) {
		// The parameters map goes to InstagramTokenRequest as given, under method code 1 and the
		// URL from getAccessTokenUrl.
		InstagramTokenListener responseListener = new InstagramTokenListener(this, callback);
		// 1 = POST
		Request<JSONObject> request = new InstagramTokenRequest(this, 1,
				getAccessTokenUrl(null), responseListener, callback, parameters);
		// The tag "instagram" groups this request on the queue for lookup or cancellation by tag.
		request.setTag("instagram");
		requestQueue.add(request);
	}

	@Override
	public boolean restoreAuthentication(final JSONObject authData) {
		// Without a model (no context yet) nothing is restored, but the method still reports true.
		if (instagram == null)
			return true;
		
		// A null or empty object clears the session and counts as success.
		if (authData == null || authData.length() == 0) {
			deauthorize();
			return true;
		}
		
		String key;
		try {
			// Each key is dispatched by name, and any key without a branch goes into the info map.
			// A JSONException returns false, and fields already set before it stay set.
			for (Iterator<?> iterator = authData.keys(); iterator.hasNext();) {
				key = (String) iterator.next();
				if ("access_token".equals(key)) {
					instagram.setAccessToken(authData
							.getString("access_token"));
				} else if ("id".equals(key)) {
					instagram.setPlatformId(authData.getString("id"));
				} else if ("username".equals(key)) {
					instagram.setUserName(authData.getString("username"));
				} else if ("full_name".equals(key)) {
					instagram.setFullName(authData.getString("full_name"));
				} else if ("profile_picture".equals(key)) {
					instagram.setProfilePicture(authData.getString("profile_picture"));
				} else {
					instagram.addInfo(key, authData.get(key));
				}
			}
		} catch (final JSONException ignored) {
			return false;
		}
		return true;
	}

	@Override
	public void setContext(Context context) {
		// Only the first call has any effect; later calls with another context are ignored.
		if (null == instagram) {
			this.context = context;
			
			instagram = new Instagram(context);
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(context);
			instagram.setRequestQueue(requestQueue);
			
			// The credentials are copied only when they are non-empty, so the model's values stay
			// null otherwise.
			if (!TextUtils.isEmpty(clientId))
				instagram.setClientId(clientId);
			
			if (!TextUtils.isEmpty(clientSecret))
				instagram.setClientSecret(clientSecret);
		}
	}

	/**
	 * null means the authorize URL carries no scope parameter.
	 */
	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	@Override
	public void setRedirectUrl(String url) {
		this.redirectUrl = url;
	}
}
