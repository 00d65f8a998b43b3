package com.bravavo.mercury.ui.activities.readability;

import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a web archive saved by the WebView up to API 18 (an XML "Archive" whose main resource,
 * subresources and subframes hold base64 url, mimeType, textEncoding and data) and shows it in a
 * WebView, answering the page's requests for its saved resources from the archive.
 * onWebViewReady is called once the page has finished loading.
 */
public abstract class ReadabilityHandler {

	/**
	 * Each field may be null when its element is missing; readText also gives null for an empty
	 * value.
	 */
	private static class Resource {
		String url;
		String mimeType;
		String encoding;
		byte[] data;
	}

	private Resource mainResource;
	/**
	 * Keyed by exact url string, main resource included; a later resource with the same url
	 * replaces the earlier one.
	 */
	private final Map<String, Resource> resources = new HashMap<String, Resource>();

	public abstract void onWebViewReady(WebView webView);

	/**
	 * Reads the whole archive from the stream; false when it is not a readable archive.
	 */
	public boolean parse(InputStream stream) {
		try {
			// The whole archive is parsed into memory.
			Element archive = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
					.getDocumentElement();
			mainResource = readArchive(archive);
		} catch (Exception e) {
			e.printStackTrace();
			mainResource = null;
		}
		// An archive whose main resource has no data is also rejected.
		return mainResource != null && mainResource.data != null;
	}

	/**
	 * Loads the parsed main resource with its url as base; call after a successful parse.
	 */
	public void inject(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			// onWebViewReady fires only on the first onPageFinished; later loads in the same view
			// do not call it again.
			private boolean ready = false;

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Requests for urls not in the archive get the default handling.
				Resource resource = resources.get(url);
				if (resource == null || resource.data == null) {
					return super.shouldInterceptRequest(view, url);
				}
				return new WebResourceResponse(resource.mimeType, resource.encoding,
						new ByteArrayInputStream(resource.data));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!ready) {
					ready = true;
					onWebViewReady(view);
				}
			}
		});
		// A missing encoding defaults to UTF-8; an unknown charset name makes Charset.forName
		// throw.
		String encoding = mainResource.encoding == null ? "UTF-8" : mainResource.encoding;
		webView.loadDataWithBaseURL(mainResource.url, new String(mainResource.data, Charset.forName(encoding)),
				mainResource.mimeType, encoding, mainResource.url);
	}

	/**
	 * Collects every resource of the archive and its subframes; returns its main resource.
	 */
	private Resource readArchive(Element archive) {
		Resource main = null;
		// Only direct children of the archive are examined; other elements are ignored.
		for (Node child = archive.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			String name = child.getNodeName();
			if ("mainResource".equals(name)) {
				// getElementsByTagName searches all descendants; only the first ArchiveResource
				// counts as main.
				NodeList list = ((Element) child).getElementsByTagName("ArchiveResource");
				if (list.getLength() > 0) {
					main = readResource((Element) list.item(0));
				}
			} else if ("subresources".equals(name)) {
				NodeList list = ((Element) child).getElementsByTagName("ArchiveResource");
				for (int i = 0; i < list.getLength(); i++) {
					readResource((Element) list.item(i));
				}
			} else if ("subframes".equals(name)) {
				// Subframe archives are read recursively only to fill the resource map; their main
				// resources are not returned.
				for (Node frame = child.getFirstChild(); frame != null; frame = frame.getNextSibling()) {
					if (frame instanceof Element && "Archive".equals(frame.getNodeName())) {
						readArchive((Element) frame);
					}
				}
			}
		}
		return main;
	}

	private Resource readResource(Element element) {
		Resource resource = new Resource();
		resource.url = readText(element, "url");
		resource.mimeType = readText(element, "mimeType");
		resource.encoding = readText(element, "textEncoding");
		resource.data = readData(element, "data");
		if (resource.url != null) {
			resources.put(resource.url, resource);
		}
		return resource;
	}

	private static String readText(Element element, String tag) {
		byte[] data = readData(element, tag);
		// An empty decoded value is treated as absent.
		return data == null || data.length == 0 ? null : new String(data, Charset.forName("UTF-8"));
	}

	private static byte[] readData(Element element, String tag) {
		// Takes the first matching descendant; a missing element gives null.
		NodeList list = element.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return null;
		}
		return Base64.decode(list.item(0).getTextContent(), Base64.DEFAULT);
	}
}
