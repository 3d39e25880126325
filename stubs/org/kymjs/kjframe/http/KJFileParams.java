/*
 * Stand-in for KJFrame's form parameters, which are not available here: the fields and files of
 * a multipart POST that KJHttp really sends.
 */
package org.kymjs.kjframe.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KJFileParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** Every file put, in order, as {key, stream, file name}: files may share a key. */
	final List<Object[]> files = new ArrayList<Object[]>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, InputStream in, String fileName) {
		files.add(new Object[] {key, in, fileName});
	}
}
