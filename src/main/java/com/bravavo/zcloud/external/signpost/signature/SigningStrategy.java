/*
 * One method that writes a signature into a request and returns a string. Extending Serializable
 * makes every implementing strategy serializable.
 */
package com.bravavo.zcloud.external.signpost.signature;

import com.bravavo.zcloud.external.signpost.http.HttpParameters;
import com.bravavo.zcloud.external.signpost.http.HttpRequest;

import java.io.Serializable;

public interface SigningStrategy extends Serializable{
	String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters);
}
