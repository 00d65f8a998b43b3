package com.bravavo.clouddrive;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.InputStream;

// Upload content backed by an already open stream of known length.
class InputStreamContent extends AbstractInputStreamContent {
	
	/**
	 * The stream is not opened or closed here. Whoever supplies it keeps that role.
	 */
	private final InputStream stream;
	private final long length;
	
	public InputStreamContent(String type,InputStream stream,long length) {
		super(type);
		this.stream = stream;
		this.length = length;
	}

	@Override
	public InputStream getInputStream() {
		return stream;
	}
	
	@Override
	public long getLength() {
	    // The length is declared in advance, so the stream must yield exactly this many bytes.
	    return length;
    }
	
	@Override
	public boolean retrySupported() {
        // The stream cannot be handed out again for a retry. Bytes already read from it are not
        // replayed.
        return false;
    }
}
