/*
 * Turns a Serializable object into a URL-safe string and back. serialize writes Java serialization
 * bytes, maps each byte to one ISO-8859-1 char, and URL-encodes the text as UTF-8. deserialize
 * reverses these steps in the opposite order.
 */
package com.bravavo.mercury.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ObjectUrlCodec {
	public static Object deserialize(String param) throws IOException, ClassNotFoundException {
		param = URLDecoder.decode(param, "UTF-8");
		// ISO-8859-1 maps each char back to exactly one byte, restoring the serialized bytes after
		// URL decoding.
		byte b[] = param.getBytes("ISO-8859-1");
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object ret = ois.readObject();
		ois.close(); bais.close();
		return ret;
	}

	public static String serialize(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		String ret = baos.toString("ISO-8859-1"); 
		ret = URLEncoder.encode(ret, "UTF-8");
		oos.close(); baos.close();
		return ret;
	}
}
